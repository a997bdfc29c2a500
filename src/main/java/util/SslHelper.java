/*
 * SSLSocketFactory that passes every createSocket and cipher-suite query to the factory of one TLS
 * context, built in the constructor. getTrustManager returns the platform trust manager, for
 * clients that ask for the factory and a trust manager together; both rest on the platform's
 * default trust store.
 */
package util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory for the Retrofit client. Every socket comes from the factory of a TLS context
 * set up with the platform's default key and trust managers.
 */
public final class SslHelper extends SSLSocketFactory
{
    private final SSLSocketFactory delegate;

    public SslHelper() throws KeyManagementException, NoSuchAlgorithmException
    {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, null trust managers and a null random source mean the provider's
        // defaults are used for each.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * The platform's default trust manager, the one the TLS context above checks servers with.
     */
    public static X509TrustManager getTrustManager() throws NoSuchAlgorithmException
    {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
        // The first manager is cast to X509TrustManager; if the platform returned another kind
        // first, the cast would throw ClassCastException.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
    {
        // Layers TLS over a socket that is already connected; autoClose decides whether closing
        // the TLS socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException
    {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
    {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException
    {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
    {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
