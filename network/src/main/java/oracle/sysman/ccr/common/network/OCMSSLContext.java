package oracle.sysman.ccr.common.network;

/**
 * An SSL context of the kind that suits the platform; OCMSSLContextFactory picks the kind.
 */
public abstract class OCMSSLContext
{
}
