package oracle.sysman.ccr.common.network;

/**
 * The SSL context for JVMs with Sun's JSSE provider.
 */
public class OCMSSLContextSUN extends OCMSSLContext
{
}
