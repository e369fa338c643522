/*
 * Shows a chart image for one station inside a WebView, and accepts the chart server's TLS
 * certificate when a bundled root certificate signed it. onCreateView reads the station from the
 * fragment arguments and finds the WebView. onViewCreated then builds a small HTML page whose img
 * tag points at the chart URL, filled with the station's oblastID and iD. It also loads the
 * bundled CA from a raw resource, configures the WebView and loads the page. The WebViewClient's
 * SSL callback uses the CA captured at that point, so if loading it failed, every SSL error gets
 * the default handling.
 */
package cz.elrevan.sap.ui;

import android.annotation.SuppressLint;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_Application;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.webservices.SaP_Stanice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Locale;

/**
 * SaP_StationDetailActivityTab2aFragment class
 */
public class SaP_StationDetailActivityTab2aFragment extends Fragment {

    protected WebView mWebView;

    private SaP_Stanice mSelectedStation;

    public SaP_StationDetailActivityTab2aFragment() {
        /* Required empty public constructor */
    }

    /**
     * Stores the station as a Parcelable under EXTRAS_PARAM_STATION, so it is kept when the
     * fragment is re-created; onCreateView reads it back under the same key.
     */
    public static SaP_StationDetailActivityTab2aFragment newInstance(SaP_Stanice stanice) {
        Bundle args = new Bundle();
        args.putParcelable(SaP_Application.EXTRAS_PARAM_STATION, stanice);

        SaP_StationDetailActivityTab2aFragment fragment = new SaP_StationDetailActivityTab2aFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sap_activity_station_detail_tab2a, container, false);

        mWebView = v.findViewById(R.id.webview);

        /* Get arguments */
        Bundle args = this.getArguments();
        // Without arguments mSelectedStation stays null, and onViewCreated dereferences it to
        // build the chart URL, so the fragment has to be created through newInstance.
        if (args != null) {
            mSelectedStation = args.getParcelable(SaP_Application.EXTRAS_PARAM_STATION);
        }

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Build HTML page showing the chart image */
        String htmlData = "<html>" +
                "<style>" +
                "img{display: inline;height: auto;max-width: 100%;}" +
                "</style>" +
                "<body>" +
                "<img src='" + String.format(Locale.getDefault(), SaP_ServerUrls.PLA_STATION_CHART_URL, mSelectedStation.oblastID, mSelectedStation.iD) + "'>" +
                "</img>" +
                "</body>" +
                "</html>";

        /* Encode */
        String encodedHtml = Base64.encodeToString(htmlData.getBytes(), Base64.NO_PADDING);

        // The root certificate is parsed each time the view is created. On a read or parse error
        // the exception is logged and ca stays null, which sends every later SSL error to the
        // default handling.
        Certificate ca = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = getResources().openRawResource(R.raw.rootca);
            ca = cf.generateCertificate(caInput);

            caInput.close();
        }
        catch (CertificateException | IOException ex) {
            SaP_Analytics.logException(ex);
        }

        /* Load data */
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Copies ca into an effectively final local so the anonymous WebViewClient below can
        // capture it.
        Certificate finalCa = ca;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only logs the failing URL; the WebView shows whatever it renders for the error.
                Log.d("Failure URL:", failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Log.d("SSL error:", sslErrorHandler.toString() + ", error: " + sslError);

                SslCertificate certificate = sslError.getCertificate();
                // The certificate the server presented is turned into a java.security Certificate,
                // so its signature can be checked against the bundled CA's public key.
                Certificate x509Certificate = getX509Certificate(certificate);

                // If either certificate is unavailable, the default WebViewClient handling runs,
                // which cancels the load.
                if (x509Certificate == null || finalCa == null) {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                    return;
                }

                // Any of these flags sends the error to the default handling. Only an error
                // carrying none of them, such as SSL_UNTRUSTED, reaches the signature check, so a
                // host mismatch or a bad date is never accepted here.
                if (sslError.hasError(SslError.SSL_IDMISMATCH)
                        || sslError.hasError(SslError.SSL_EXPIRED)
                        || sslError.hasError(SslError.SSL_NOTYETVALID)
                        || sslError.hasError(SslError.SSL_DATE_INVALID)
                        || sslError.hasError(SslError.SSL_INVALID)) {
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);
                    return;
                }

                try {
                    // Checks only the single certificate from the error, so it passes when that
                    // certificate was signed directly with the bundled CA's key. verify throws
                    // otherwise, and proceed runs only when verify returns normally.
                    x509Certificate.verify(finalCa.getPublicKey());

                    sslErrorHandler.proceed();
                } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException ex) {
                    // A failed check falls back to the default handling (cancel) before the
                    // exception is logged.
                    super.onReceivedSslError(webView, sslErrorHandler, sslError);

                    SaP_Analytics.logException(ex);
                }
            }

            /* Open url in webview */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView, and returning true keeps the system
                // from handing the URL to another app.
                view.loadUrl(url);

                return true;
            }
        });
        // Passing true also clears the disk cache, so the chart image is fetched again rather than
        // shown from an earlier load.
        mWebView.clearCache(true);
        // The base64 encoding argument makes the WebView decode encodedHtml back into the page
        // built above.
        mWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
    }

    /**
     * SslCertificate exposes no X.509 object directly, so this reads the encoded bytes from its
     * saved-state Bundle under "x509-certificate" and parses them. It returns null when the bundle
     * holds no bytes or when parsing fails; a parse failure is logged first.
     */
    private Certificate getX509Certificate(SslCertificate cert) {
        Bundle bundle = SslCertificate.saveState(cert);
        byte[] bytes = bundle.getByteArray("x509-certificate");

        if (bytes == null) {
            return null;
        }

        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            return certFactory.generateCertificate(new ByteArrayInputStream(bytes));
        } catch (CertificateException ex) {
            SaP_Analytics.logException(ex);
        }

        return null;
    }
}
