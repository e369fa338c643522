/*
 * Shows the loaded headers and documents in a list and opens a document when its row is tapped.
 * The constructor copies the loader's list, leaving out items titled "l", and getView builds
 * either a header row or a document row whose layout and text depend on the document type. For
 * file documents a tap starts the inner AsyncTask, which shows a progress dialog, downloads the
 * file into the app's external downloads directory and hands it to a PDF viewer through a
 * FileProvider URI. For URL documents a tap sends sOUBOR_HASH straight to a view intent. mTask and
 * mProgressDialog are shared by the adapter and the task, and the task clears both when it
 * finishes or is cancelled.
 */
package cz.elrevan.sap.data;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cz.elrevan.sap.R;
import cz.elrevan.sap.SaP_Analytics;
import cz.elrevan.sap.SaP_ServerUrls;
import cz.elrevan.sap.SaP_Utils;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewEntryItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewHeaderItem;
import cz.elrevan.sap.ui.custom.SaP_SectionListViewItem;
import cz.elrevan.sap.webservices.Soubor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SaP_DocumentsListAdapter extends ArrayAdapter<SaP_SectionListViewItem> {

    /**
     * Either DOCUMENT_TYPE_FILE or DOCUMENT_TYPE_URL; any other value is handled like URL, because
     * every check compares only against DOCUMENT_TYPE_FILE.
     */
    private int mDocumentType;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Refers only to the most recently started download; a second tap replaces the reference while
     * the first task keeps running.
     */
    private SaP_DownloadPdfAsyncTask mTask;
    private ProgressDialog mProgressDialog;

    public SaP_DocumentsListAdapter(Context context, ArrayList<SaP_SectionListViewItem> data, final int documentType) {
        // The layout id given to the superclass is not used for rendering, because getView
        // inflates its own views.
        super(context, documentType == SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_FILE ? R.layout.sap_listview_item_document : R.layout.sap_listview_item_document_url);
        mContext = context;
        mDocumentType = documentType;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Items are added in the given order, so headers stay in front of their entries; each
        // non-section item is expected to wrap a Soubor, otherwise the cast throws.
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isSection()) {
                final Soubor soubor = (Soubor) ((SaP_SectionListViewEntryItem) data.get(i)).getInnerItem();
                // Entries named "l" and headers titled "l", compared case-insensitively, are left
                // out; when a header is dropped, its entries follow the previous visible header.
                if (!soubor.nAZEV.equalsIgnoreCase("l")) {
                    add(data.get(i));
                }
            }
            else {
                final SaP_SectionListViewHeaderItem header = (SaP_SectionListViewHeaderItem) data.get(i);
                if (!header.getTitle().equalsIgnoreCase("l")) {
                    add(data.get(i));
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            mInflater.inflate(mDocumentType == SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_FILE ? R.layout.sap_listview_item_document : R.layout.sap_listview_item_document_url, parent, false);

            final SaP_SectionListViewItem item = getItem(position);

            // convertView is never reused, so every call inflates a new row.
            if (item.isSection()) {
                final SaP_SectionListViewHeaderItem header = (SaP_SectionListViewHeaderItem)item;
                final View viewHeader = mInflater.inflate(R.layout.sap_listview_item_header, parent, false);

                final TextView textHeader = (TextView) viewHeader.findViewById(R.id.listview_item_header_text);
                textHeader.setText(header.getTitle());

                // Clearing the listeners and long-click keeps header rows from reacting to taps.
                viewHeader.setOnClickListener(null);
                viewHeader.setOnLongClickListener(null);
                viewHeader.setLongClickable(false);

                return viewHeader;
            }
            else {
                // EntryItem.
                final SaP_SectionListViewEntryItem entry = (SaP_SectionListViewEntryItem) item;
                final Soubor soubor = (Soubor) entry.getInnerItem();
                final View view = mInflater.inflate(mDocumentType == SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_FILE ? R.layout.sap_listview_item_document : R.layout.sap_listview_item_document_url, parent, false);

                final TextView fileNameText = (TextView) view.findViewById(R.id.file_name);
                final TextView fileDateText = (TextView) view.findViewById(R.id.file_date);
                final TextView fileSizeText = (TextView) view.findViewById(R.id.file_size);
                // File rows show name, formatted date and size; URL rows show the link in the date
                // field and leave the size field as inflated.
                if (mDocumentType == SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_FILE) {
                    // Nastaveni datumu.
                    String dateText = soubor.dATUM;
                    try {
                        // Parses a timestamp with no time zone, read in the device's zone; if
                        // parsing fails, the raw string from the service is shown unchanged.
                        final SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        final Date date = sdfSource.parse(dateText);
                        dateText = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Nastaveni mensitelne priblizne velikosti.
                    fileNameText.setText(soubor.nAZEV);
                    fileDateText.setText(dateText);
                    // vELIKOST is a byte count held as a decimal string; a non-numeric value is
                    // shown unchanged.
                    try {
                        fileSizeText.setText(SaP_Utils.byteCountToDisplaySize(Long.parseLong(soubor.vELIKOST), false));
                    }
                    catch (NumberFormatException ignored) {
                        fileSizeText.setText(soubor.vELIKOST);
                    }
                }
                else {
                    fileNameText.setText(soubor.nAZEV);
                    fileDateText.setText(soubor.sOUBOR_HASH);
                }

                // The listener captures the soubor of this call, so each row opens its own record.
                view.setOnClickListener(v -> {
                    if (mDocumentType == SaP_DocumentsAsyncTaskLoader.DOCUMENT_TYPE_FILE) {
                        mTask = new SaP_DownloadPdfAsyncTask(soubor);
                        mTask.execute();
                    }
                    else {
                        try {
                            SaP_Analytics.logEvent(SaP_Analytics.Events.URL_SHOW_SUCCESS);
                            final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse(soubor.sOUBOR_HASH));
                            // The launched viewer is not kept in the back stack once the user
                            // leaves it.
                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            mContext.startActivity(viewIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            SaP_Analytics.logEvent(SaP_Analytics.Events.URL_SHOW_FAILURE_NO_APP);
                            SaP_Analytics.logException(e);
                            Toast.makeText(mContext, R.string.err_no_app_to_display_file, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                return view;
            }
        }
        catch (Exception e) {
            SaP_Analytics.logException(e);
            // On any error this position gets null instead of a view.
            return null;
        }
    }

    /**
     * Downloads one Soubor to external storage and then opens it, using the outer adapter's
     * context, task and dialog fields.
     */
    private class SaP_DownloadPdfAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Size of the copy buffer in bytes.
         */
        private static final int BUFFER = 1024;

        private Soubor mSoubor;

        public SaP_DownloadPdfAsyncTask(final Soubor soubor) {
            mSoubor = soubor;
        }

        /**
         * Builds the target path from the record name and throws if its canonical path lies
         * outside dir; for example, a name such as "../x" resolves to the parent directory and is
         * rejected.
         */
        private File resolveDownloadFile(final File dir) throws IOException {
            final File file = new File(dir, mSoubor.nAZEV);
            final String base = dir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                throw new IOException("Invalid file name: " + mSoubor.nAZEV);
            }
            return file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cancelable; onPostExecute and onCancelled dismiss
            // it.
            mProgressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.progress_title), mContext.getString(R.string.progress_message), true, true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                final File externalDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // getExternalFilesDir returns null when external storage is not available, and the
                // download reports failure.
                if (externalDir == null) {
                    return false;
                }

                // Vytvoreni souboru.
                File file = resolveDownloadFile(externalDir);
                // An existing copy is replaced so each tap downloads the file again; if the delete
                // fails, createNewFile simply returns false for the file that is already there.
                if (file.exists()) {
                    try {
                        file.delete();
                    }
                    catch (Exception ignored) {}
                }
                file.createNewFile();
                // The second argument false makes the file readable by everyone, not only by the
                // owner.
                file.setReadable(true, false);

                // Stahovani souboru.
                final URL url = new URL(SaP_ServerUrls.PLA_FILE_SHOW_URL + mSoubor.sOUBOR_HASH);
                final HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.connect();
                final InputStream in = c.getInputStream();
                final FileOutputStream fos = new FileOutputStream(file);
                if (in == null) {
                    return false;
                }
                byte[] data = new byte[BUFFER];
                int count;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((count = in.read(data)) > 0) {
                    fos.write(data, 0, count);
                }
                fos.close();
                in.close();
            }
            catch (Exception e) {
                SaP_Analytics.logException(e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after doInBackground, so clearing the shared fields here
            // cannot race with getView.
            mTask = null;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
            if (result) {
                SaP_Analytics.logEvent(SaP_Analytics.Events.DOCUMENT_SHOW_SUCCESS);
                try {
                    final File externalDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // The path is built the same way as in doInBackground, so it points at the
                    // file just written.
                    final File file = resolveDownloadFile(externalDir);

                    // The authority must match a FileProvider declared under the same string whose
                    // paths cover this directory; otherwise getUriForFile throws into the generic
                    // catch below.
                    final Uri uri = FileProvider.getUriForFile(mContext, "cz.elrevan.sap.provider", file);
                    final Intent intentOpen = new Intent(Intent.ACTION_VIEW, uri);
                    // The type is always PDF, whatever the downloaded file contains.
                    intentOpen.setDataAndType(uri, "application/pdf");
                    // Lets the receiving viewer read the content URI, which it could not open
                    // otherwise.
                    intentOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Required because mContext may be a non-Activity context, from which
                    // startActivity needs a new task.
                    intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intentOpen);
                }
                catch (ActivityNotFoundException e) {
                    SaP_Analytics.logEvent(SaP_Analytics.Events.DOCUMENT_SHOW_FAILURE_NO_APP);
                    SaP_Analytics.logException(e);
                    Toast.makeText(mContext, R.string.err_no_app_to_display_file, Toast.LENGTH_LONG).show();
                }
                catch (Exception e) {
                    SaP_Analytics.logException(e);
                }
            }
            else {
                SaP_Analytics.logEvent(SaP_Analytics.Events.DOCUMENT_SHOW_FAILURE);
                Toast.makeText(mContext, R.string.err_document_download_show, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled(Boolean result) {
            // Same cleanup as onPostExecute, but no viewer is opened and no message is shown.
            mTask = null;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }
}
