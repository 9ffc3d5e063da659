package oracle.sysman.ccr.common.network;

/**
 * The SSL context for IBM JVMs, on AIX and s390.
 */
public class OCMSSLContextAIX extends OCMSSLContext
{
}
