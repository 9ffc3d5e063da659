/*
 * Stand-in for the installer's central inventory classes, which lie outside this project: it reads
 * the inventory from disk.
 */
package oracle.sysman.oii.oiii;

/**
 * A component version; only its type is used.
 */
public class OiiiVersion
{
}
