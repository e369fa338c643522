/*
 * Fetches the document list from a remote SOAP service on a background thread and turns it into
 * one flat list of section headers and entries for a sectioned list view. loadInBackground keeps
 * only records that match the public flag and document type, orders them by pORADI, then groups
 * them under category headers. The other overrides follow the usual AsyncTaskLoader pattern: the
 * last result is cached in mData, handed back on start and dropped on reset. The Wsdl2Code
 * callbacks only log progress and errors reported by the service wrapper.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewEntryItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewHeaderItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewItem;
import cz.elrevan.sap.webservices.IWsdl2CodeEvents;
import cz.elrevan.sap.webservices.Soubor;
import cz.elrevan.sap.webservices.VectorSoubor;
import cz.elrevan.sap.webservices.WebService;

import java.util.ArrayList;
import java.util.Collections;

public class SaP_DocumentsAsyncTaskLoader extends AsyncTaskLoader<ArrayList<SaP_SectionListViewItem>> implements IWsdl2CodeEvents {

    /**
     * These values are compared against the record's iSFILE string, so a type of 1 matches records
     * whose iSFILE is "1".
     */
    public static final int DOCUMENT_TYPE_URL = 0;
    public static final int DOCUMENT_TYPE_FILE = 1;

    private static final String TAG = SaP_DocumentsAsyncTaskLoader.class.getName();

    private Context mContext;
    /**
     * Holds the last delivered result so onStartLoading can hand it back without a new network
     * call.
     */
    private ArrayList<SaP_SectionListViewItem> mData;
    private int mDocumentType;
    private boolean mOnlyPublicFiles;

    public SaP_DocumentsAsyncTaskLoader(Context context, final int documentType, final boolean onlyPublicFiles) {
        super(context);
        mContext = context;
        mDocumentType = documentType;
        mOnlyPublicFiles = onlyPublicFiles;
    }

    @Override
    public ArrayList<SaP_SectionListViewItem> loadInBackground() {
        final ArrayList<SaP_SectionListViewItem> list = new ArrayList<SaP_SectionListViewItem>();
        try {
            // The loader passes itself as the event listener, so the Wsdl2Code callbacks below are
            // the ones this request reports to.
            final WebService wService = new WebService(this);
            wService.setUrl(SaP_ServerUrls.WEBSERVICE_URL_FILES);
            wService.setTimeOut(SaP_ServerUrls.WEBSERVICE_TIMEOUT);

            final VectorSoubor vectorSoubor = wService.GetFileList();

            final ArrayList<Soubor> sourceList = new ArrayList<Soubor>();
            // The two branches differ only in the flag value they match, "1" or "0"; a record with
            // any other flag value is never included.
            if (mOnlyPublicFiles) {
                // Pouze veřejné soubory pro danou sekci.
                for (final Soubor soubor : vectorSoubor) {
                    if (soubor.pUBLIC_STATEMENT.equals("1") && soubor.iSFILE.equals(String.valueOf(mDocumentType))) {
                        sourceList.add(soubor);
                    }
                }
            }
            else {
                // Neveřejné soubory pro danou sekci.
                for (final Soubor soubor : vectorSoubor) {
                    if (soubor.pUBLIC_STATEMENT.equals("0") && soubor.iSFILE.equals(String.valueOf(mDocumentType))) {
                        sourceList.add(soubor);
                    }
                }
            }

            // Sorts ascending by pORADI; Collections.sort is stable, so records with equal pORADI
            // keep the order the service returned.
            Collections.sort(sourceList, (s1, s2) -> s1.pORADI - s2.pORADI);

            // Categories are collected in order of first appearance in the sorted list, and
            // duplicates are skipped.
            final ArrayList<String> categoryList = new ArrayList<String>();
            for (final Soubor soubor : sourceList) {
                if (!categoryList.contains(soubor.kATEGORIE)) {
                    categoryList.add(soubor.kATEGORIE);
                }
            }
            // Sorted records A in X, B in Y and C in X produce header X, A, C, header Y, B, so
            // entries stay in pORADI order inside each category.
            for (final String category : categoryList) {
                list.add(new SaP_SectionListViewHeaderItem(category));
                for (final Soubor soubor : sourceList) {
                    if (soubor.kATEGORIE.equals(category)) {
                        list.add(new SaP_SectionListViewEntryItem(soubor));
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure, including a null field in a record, is logged and whatever was already
            // added to list is returned, possibly empty.
            SaP_Analytics.logException(e);
        }
        return list;
    }

    @Override
    public void deliverResult(ArrayList<SaP_SectionListViewItem> data) {
        try {
            // A non-null result that arrives after a reset is dropped without being cached or
            // delivered.
            if (isReset() && data != null) {
                // Loader has been reset.
            }
            else {
                mData = data;
                if (isStarted()) {
                    super.deliverResult(data);
                }
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    protected void onStartLoading() {
        try {
            // Cached data is shown at once; a new load still follows if the content was flagged as
            // changed or if nothing is cached yet.
            if (mData != null) {
                deliverResult(mData);
            }
            if (takeContentChanged()) {
                forceLoad();
            }
            else if (mData == null) {
                forceLoad();
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        try {
            // Ensure the loader is stopped.
            onStopLoading();
            // Clearing the cache makes the next start fetch from the service again.
            if (mData != null) {
                mData = null;
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onCanceled(ArrayList<SaP_SectionListViewItem> sections) {
        super.onCanceled(sections);
    }

    @Override
    public void Wsdl2CodeStartedRequest() {
        Log.d(TAG, "Remote web service request started.");
    }

    @Override
    public void Wsdl2CodeFinished(String wsName, Object wsData) {
        Log.d(TAG, String.format("Remote web service call finished. Method name: %s", wsName));
    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception e) {
        SaP_Analytics.logException(new Exception("Exception while calling remote web service."));
        SaP_Analytics.logException(e);
    }

    @Override
    public void Wsdl2CodeEndedRequest() {
        Log.d(TAG, "Remote web service request ended.");
    }
}
