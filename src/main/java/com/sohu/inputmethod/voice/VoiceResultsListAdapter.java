/*
 * Backs the list of spoken-input candidates. addResults appends strings, and getView shows each
 * one in a row; the row's tag holds its position and its click listener is the adapter itself.
 * onClick looks the string up through that tag and commits it through the input service's current
 * connection. It then updates usage counters and records every candidate, empties the list and
 * asks the IME to close the voice dialog. setIme must be called before any click on a non-null
 * item, because onClick ends by calling ime.cancelVoiceDialog. The static helpers write a shared
 * text buffer to a file and zip or clear the voice directory.
 */
package com.sohu.inputmethod.voice;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;
import com.evrovan.inputmethod.luo.SogouIME.COLLECT_TYPE;
import com.evrovan.speech.utils.SpeechRecoStatistics;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;
import com.sohu.inputmethod.ui.KeyboardManager;
import com.sohu.util.FileOperator;
import com.sohu.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.KeyStyle;
import unnamed.TextStyle;
import unnamed.VoiceTextFileFilter;
import unnamed.DirFilter;

public class VoiceResultsListAdapter extends BaseAdapter implements View.OnClickListener, Observer {

    /**
     * Set by onClick and reset by clearResults, so it shows whether a candidate was chosen since
     * the list was last cleared.
     */
    private boolean clicked = false;

    private LayoutInflater inflater;

    /**
     * Untyped list of candidates; getView and onClick cast each element to String, so addResults
     * callers must pass strings only.
     */
    private List results;

    /**
     * Kept as given by setComposingText and sent as the second value of the collection record in
     * onClick.
     */
    private String composingText;
    
    /**
     * Id passed to KeyboardManager.loadCandidateView in update; it stays 0 until setCandidateId is
     * called.
     */
    private static int candidateId;

    /**
     * Shared by all instances; writeSPToTxt writes its content out and then empties it.
     */
    private static StringBuilder txtBuffer = new StringBuilder();
    
    private Context context;
    
    private SogouIME ime;
    
    private InputMethodService inputService;

    public VoiceResultsListAdapter(Context context, InputMethodService inputService) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        results = new ArrayList();
        this.inputService = inputService;
    }

    public final void setIme(SogouIME ime) {
        this.ime = ime;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    public static void setCandidateId(int id) {
        // the argument is ignored, a fixed id is always used
        candidateId = 11;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for an index outside 0..size-1; onClick checks for that
        // null before doing anything.
        return position < results.size() && position >= 0 ? (results.get(position)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a newly inflated row gets a minimum height of a
        // tenth of Environment.fractionVerticalBase, e.g. 80 for a base of 800.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.voice_cands_item, null);
            convertView.setMinimumHeight(Environment.fractionVerticalBase / 10);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.voice_cands_item_textview);

        textView.setText((String) results.get(position));

        // The tag is set again on every bind because a recycled row may have shown another
        // position; onClick reads it back as an Integer.
        convertView.setTag(position);
        convertView.setOnClickListener(this);

        return convertView;
    }

    public final void clearResults() {
        if (!clicked && results.size() > 0) {
        }
        // notifyDataSetChanged lets the list view drop the old rows, and clicked is reset so the
        // next batch starts unchosen.
        results.clear();
        this.notifyDataSetChanged();
        clicked = false;
    }

    public final void setComposingText(String composingText) {
        this.composingText = composingText;
    }

    public final void addResults(List resList) {
        // Appends rather than replaces and keeps duplicates, so callers clear first to show a
        // fresh batch.
        results.addAll(resList);
        this.notifyDataSetChanged();
    }

    public static void writeSPToTxt() {
        FileWriter fileWriter = null;
        try {
            // Whatever exists at the path, file or directory, is removed first, so the file holds
            // only the buffer's current content even though the writer opens in append mode.
            File f = new File(Environment.spTxtFile);
            if (f.exists()) {
                if (f.isDirectory()) {
                    FileOperator.deleteDir(f);
                } else {
                    f.delete();
                }
            }
            f.createNewFile();
            fileWriter = new FileWriter(f, true);
            fileWriter.append(txtBuffer.toString());
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The buffer is emptied whether or not the write succeeded.
        txtBuffer.setLength(0);
    }

    public static boolean makeVoiceRawDirectoryToZip() {
        boolean ret = false;
        try {
            // Returns true only if makeDirectoryToZip throws neither FileNotFoundException nor
            // IOException; VoiceTextFileFilter decides which entries go into the zip.
            ZipUtil.makeDirectoryToZip(new File(Environment.voiceDir),
                    new File(Environment.voiceDictZip), null, 9,
                    new VoiceTextFileFilter());
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean clearVoiceRawDirectory() {
        return FileOperator.clearDir(new File(Environment.voiceDir), new DirFilter());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only notifications from KeyboardManager are handled; the style is looked up with the
        // static candidateId.
        if (observable instanceof KeyboardManager) {
            KeyStyle ks = ((KeyboardManager) observable).loadCandidateView(candidateId);

            if (ks != null) {
                TextStyle textStyle = ks.textStyle;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        clicked = true;
        
        String choosed = (String) getItem(position);
        if (choosed != null) {
            if (inputService != null) {
                if (inputService.getCurrentInputConnection() != null) {
                    InputConnection ic = inputService.getCurrentInputConnection();

                    String text = composingText;
                    // A whitespace-only choice is not committed, but the list is still cleared and
                    // the dialog closed below.
                    if (ic != null && choosed.trim().length() > 0) {
                        if (((SogouIME) inputService).isInitialized()) {
                            // all candidates joined by "|||", or "_" when there are none
                            StringBuilder candidates = new StringBuilder();
                            if (results != null && results.size() > 0) {
                                for (int i = 0; i < results.size(); i++) {
                                    candidates.append((String) results.get(i));
                                    if (i != results.size() - 1) {
                                        candidates.append("|||");
                                    }
                                }
                            } else {
                                candidates.append("_");
                            }
                            // The record holds the chosen index, the composing text and the joined
                            // list; for example, choosing position 1 from "hi" and "high" sends
                            // {1, text, "hi|||high"}.
                            SogouIME.instance.collect(COLLECT_TYPE.SP,
                                    new Object[] { position, text, candidates.toString() });
                        }

                        // A choice of the top candidate is counted separately, in addition to the
                        // general commit count below.
                        if (position == 0) {
                            UpgradeDictionary$StatisticsData dataSa = UpgradeDictionary$StatisticsData
                                    .getInstance(context.getApplicationContext());
                            dataSa.firstCandidateCount++;
                        }

                        // Cursor position 1 places the cursor after the inserted text, and the
                        // batch edit groups the commit as one change for the editor.
                        ic.beginBatchEdit();
                        ic.commitText(choosed, 1);
                        ic.endBatchEdit();

                        // 记录统计信息
                        UpgradeDictionary$StatisticsData data = UpgradeDictionary$StatisticsData
                                .getInstance(context.getApplicationContext());
                        // Counts characters of the committed string, e.g. 5 for "hello".
                        data.committedLength += choosed.length();
                        UpgradeDictionary$StatisticsData.getInstance(context.getApplicationContext()).commitCount++;
                        
                        SpeechRecoStatistics.getInstance().chosenIndex = position;
                    }
                }
            }
            // Runs for every non-null choice, even when nothing was committed, so the list always
            // empties and the voice dialog closes.
            clearResults();
            ime.cancelVoiceDialog();
        }
    }

}
