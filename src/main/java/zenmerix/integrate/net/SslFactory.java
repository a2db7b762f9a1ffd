/*
 * Builds the TLS pieces OkHttp needs, an SSLSocketFactory and the X509TrustManager it was
 * initialised with, from certificate streams and an optional BKS client keystore. createSettings
 * has buildTrustManagers load the certificates into an in-memory keystore and buildKeyManagers
 * load client keys, then wraps the first X509 trust manager in FallbackTrustManager and
 * initialises a TLS SSLContext with it. A server chain passes when the platform trust store
 * accepts it or, failing that, when the supplied certificates do. The shared Factory holds no
 * state, and buildTrustManagers closes the certificate streams.
 */
package zenmerix.integrate.net;

import android.annotation.SuppressLint;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Desc:SSL认证
 */
public final class SslFactory {

    /**
     * Single stateless instance used by ApiClient and by FallbackTrustManager's constructor.
     */
    public static final Factory factory = new Factory(null);

    /**
     * Filled by createSettings with a socket factory and the trust manager from the same
     * SSLContext, the pair OkHttp's sslSocketFactory call expects.
     */
    public static final class SslSettings {

        private SSLSocketFactory socketFactory;

        public final SSLSocketFactory getSocketFactory() {
            return socketFactory;
        }

        private X509TrustManager trustManager;

        public final X509TrustManager getTrustManager() {
            return trustManager;
        }

        public final void setSocketFactory(SSLSocketFactory factory) {
            socketFactory = factory;
        }

        public final void setTrustManager(X509TrustManager manager) {
            trustManager = manager;
        }
    }

    /**
     * Holds the trust manager built from the supplied certificates, or null, next to the
     * platform's default one.
     */
    private static final class FallbackTrustManager implements X509TrustManager {
        private final X509TrustManager customTrustManager;
        private final X509TrustManager systemTrustManager;

        public FallbackTrustManager(X509TrustManager x509TrustManager) throws NoSuchAlgorithmException, KeyStoreException {
            customTrustManager = x509TrustManager;
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            Factory sslFactory = factory;
            systemTrustManager = Factory.selectX509TrustManager(sslFactory, trustManagerFactory.getTrustManagers());
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            try {
                // The platform check runs first; only its CertificateException triggers the custom
                // check.
                systemTrustManager.checkServerTrusted(certificates, authType);
            } catch (CertificateException e) {
                // 系统校验失败时使用自定义证书校验
                X509TrustManager fallbackManager = customTrustManager;
                // With no custom manager the platform's rejection is rethrown and the chain fails;
                // otherwise the custom manager's verdict, throw or return, decides.
                if (fallbackManager != null) {
                    fallbackManager.checkServerTrusted(certificates, authType);
                } else {
                    throw e;
                }
            }
        }

        @Override
        @SuppressLint({"TrustAllX509TrustManager"})
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static final class Factory {

        /**
         * The marker argument is ignored; the instance is the same as one from the private
         * constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static entry point to findX509TrustManager, used by FallbackTrustManager to pick the
         * platform's X509 manager.
         */
        public static final X509TrustManager selectX509TrustManager(Factory factory, TrustManager[] trustManagers) {
            return factory.findX509TrustManager(trustManagers);
        }

        /**
         * Algorithm, key management and keystore failures become AssertionError; certificate and
         * key loading failures are swallowed inside the helpers and yield nulls instead.
         */
        public final SslSettings createSettings(InputStream[] certificates, InputStream keyStream, String password) {
            SslSettings sslSettings = new SslSettings();
            SSLContext sslContext;
            try {
                // Only the array is copied; the streams themselves are read and closed by
                // buildTrustManagers.
                TrustManager[] trustManagers = buildTrustManagers((InputStream[]) Arrays.copyOf(certificates, certificates.length));

                KeyManager[] keyManagers = buildKeyManagers(keyStream, password);
                sslContext = SSLContext.getInstance("TLS");
                TrustManager[] trustManagerArr = new TrustManager[1];
                X509TrustManager x509TrustManager;
                // Null when no certificates were given or loading failed; the wrapper then checks
                // against the platform store alone.
                if (trustManagers != null) {
                    x509TrustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
                } else {
                    // 没有可用证书时只使用系统校验
                    x509TrustManager = new FallbackTrustManager(null);
                }
                trustManagerArr[0] = x509TrustManager;
                // Null key managers mean no client certificate is offered; the null SecureRandom
                // lets the context pick its default.
                sslContext.init(keyManagers, trustManagerArr, null);
                sslSettings.setSocketFactory(sslContext.getSocketFactory());
                sslSettings.setTrustManager(x509TrustManager);
                return sslSettings;
            } catch (NoSuchAlgorithmException e2) {
                throw new AssertionError(e2);
            } catch (KeyManagementException e3) {
                throw new AssertionError(e3);
            } catch (KeyStoreException e4) {
                throw new AssertionError(e4);
            }
        }

        /**
         * Loads every certificate into an empty in-memory keystore under aliases "0", "1" and so
         * on, and returns the default-algorithm trust managers for it, or null on empty input or
         * any failure.
         */
        private final TrustManager[] buildTrustManagers(InputStream... certificates) {
            // 判断是否为空
            if ((certificates.length == 0 ? 1 : 0) != 0) {
                return null;
            }
            try {
                // The certificate factory parses X.509; the default-type KeyStore that follows is
                // loaded with null so it starts empty, since entries can only be set after a load.
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // 默认的Keystore的类型
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // 初始化空的KeyStore
                keyStore.load(null);

                int length = certificates.length;
                int i = 0;
                while (i < length) {
                    InputStream inputStream = certificates[i];
                    String alias = Integer.toString(i);
                    // 设置证书
                    keyStore.setCertificateEntry(alias, certificateFactory.generateCertificate(inputStream));
                    // Each stream is closed right after its certificate is read; the finally block
                    // closes them all again, which also covers streams left unread when an entry
                    // fails.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e2) {
                    }
                    i++;
                }
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                return trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e3) {
                // Failures are printed and fall through to return null, so createSettings uses
                // platform-only trust.
                e3.printStackTrace();
            } catch (CertificateException e4) {
                e4.printStackTrace();
            } catch (KeyStoreException e5) {
                e5.printStackTrace();
            } catch (Exception e6) {
                e6.printStackTrace();
            } finally {
                for (InputStream stream : certificates) {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e7) {
                    }
                }
            }
            return null;
        }

        /**
         * Returns key managers only when both a stream and a password are given; the password
         * opens the BKS store and unlocks its keys, and any failure yields null.
         */
        private final KeyManager[] buildKeyManagers(InputStream keyStream, String password) {
            if (keyStream != null) {
                if (password != null) {
                    try {
                        KeyStore keyStore = KeyStore.getInstance("BKS");
                        char[] charArray = password.toCharArray();
                        keyStore.load(keyStream, charArray);

                        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

                        char[] charArray2 = password.toCharArray();
                        keyManagerFactory.init(keyStore, charArray2);

                        return keyManagerFactory.getKeyManagers();
                    } catch (KeyStoreException e2) {
                        e2.printStackTrace();
                    } catch (NoSuchAlgorithmException e3) {
                        e3.printStackTrace();
                    } catch (UnrecoverableKeyException e4) {
                        e4.printStackTrace();
                    } catch (CertificateException e5) {
                        e5.printStackTrace();
                    } catch (IOException e6) {
                        e6.printStackTrace();
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Picks the first X509TrustManager in the array, or null when the array is null or has
         * none.
         */
        private final X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
            if (trustManagers != null) {
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            }
            return null;
        }

        private Factory() {
        }
    }
}
