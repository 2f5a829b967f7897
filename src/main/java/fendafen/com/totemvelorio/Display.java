/*
 * Loads this totem's obituaries from the remote MySQL database on a background AsyncTask, shows
 * them in a list and, when one is tapped, asks for a tribute type before composing the obituary
 * card and starting the data-collection screen with the obituary's fields as extras. onCreate
 * reads the TotemId preference, starts the load and starts the music; onDestroy stops the music.
 * The background task fills itemArrayList and sets success, and onPostExecute reads both on the
 * main thread to queue photo downloads and attach the adapter, so the list stays empty when the
 * load fails. A progress dialog is shown and hidden around the load through mHandler.
 */
package fendafen.com.totemvelorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.totemvelorio.Objetos.ObtuarioOnline;
import fendafen.com.totemvelorio.Utilitarios.DBConection;
import fendafen.com.totemvelorio.Utilitarios.FileDownloader;
import fendafen.com.totemvelorio.Utilitarios.MP3Player;
import fendafen.com.totemvelorio.Utilitarios.ProcessarImagemObituario;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Totem tablet: lists the obituaries of this totem, plays the music folder while open and, after
 * a tribute type is chosen, writes HsTotem/Obituario.jpg and opens Display_ColetarDados.
 */
public class Display extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Created in onCreate; the loader asks it for a Connection and treats a null result as a
     * failed load.
     */
    DBConection dbConection;

    ListView listView;
    /**
     * Shared by the loader, which appends rows in query order, the adapter, which is given this
     * same list, and onItemClick, which indexes it by list position.
     */
    private ArrayList<ObtuarioOnline> itemArrayList;
    private MyAppAdapter myAppAdapter;
    /**
     * Plays the files of the musicas folder from onCreate until onDestroy; the tests read
     * isPlaying on this field.
     */
    MP3Player mp3Player;
    /**
     * Totem whose obituaries are listed, bound as the only query parameter.
     */
    String TotemId;
    /**
     * Ends with a slash, which the concatenations below rely on, e.g. Pasta + "fotos/" + "8" +
     * ".jpg" gives .../HsTotem/fotos/8.jpg.
     */
    String Pasta = Environment.getExternalStorageDirectory() + "/HsTotem/";

    // Os valores que TotemTv_HomenagemRecebida distingue
    final String[] TiposHomenagem = {"Flores", "Vela", "Oracao", "Presença"};

    /**
     * Written by doInBackground and read by onPostExecute; true only after the query ran and all
     * its rows were added.
     */
    private boolean success = false;

    /**
     * Bound to the main thread when the activity is created, so showProgress and dismissProgress
     * touch the dialog on the UI thread, in the order they were posted.
     */
    private final Handler mHandler = new Handler();
    /**
     * Assigned inside the Runnable posted by showProgress; dismissProgress posts later, so the
     * show runs before the dismiss.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);

        dbConection = new DBConection();
        listView = (ListView) findViewById(R.id.lvObituarios);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With no saved TotemId the value is "0", and the query then only matches rows whose
        // TotemId is "0".
        TotemId = prefs.getString("TotemId", "0");

        itemArrayList = new ArrayList<ObtuarioOnline>();

        // The list fills only when onPostExecute runs, which is after onCreate has returned.
        new CarregarObituarios().execute("");

        listView.setOnItemClickListener(this);

        // The player is given the music folder; playback starts here and stops only in onDestroy.
        mp3Player = new MP3Player(Pasta + "musicas");
        mp3Player.startPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp3Player.stopPlaying();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position indexes itemArrayList directly because the adapter shows that same list in
        // the same order.
        final ObtuarioOnline obito = itemArrayList.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Escolha sua homenagem");
        // which is the index of the tapped entry, e.g. 1 gives "Vela", which is passed on as the
        // tribute type.
        builder.setItems(TiposHomenagem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AbrirHomenagem(obito, TiposHomenagem[which]);
            }
        });
        builder.show();
    }

    /**
     * Draws the card from fundo_obituario.png and fotos/<id>.jpg with the name and both dates,
     * saves it as HsTotem/Obituario.jpg, then starts Display_ColetarDados with the obituary's
     * fields and the chosen type under Chave_ keys.
     */
    public void AbrirHomenagem(ObtuarioOnline obito, String TipoHomenagem) {

        try {
            Bitmap imagem = ProcessarImagemObituario.createProfileImage(this, Pasta + "fundo_obituario.png",
                    Pasta + "fotos/" + obito.getId() + ".jpg", obito.getNomeObito(), obito.getDataNascimento(), obito.getDataObito());
            ProcessarImagemObituario.saveImage(imagem, "HsTotem", "Obituario.jpg");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Imagem do obituário não localizada, baixe as imagens", Toast.LENGTH_LONG).show();
            // Any failure while drawing or saving, such as a missing background or photo, shows
            // the toast and returns, so the next screen is not opened.
            return;
        }

        Intent intent = new Intent(this, Display_ColetarDados.class);
        // Display_ColetarDados reads these Chave_ keys; the dates are the dd/mm/yyyy text built by
        // the query.
        intent.putExtra("Chave_ObituarioId", obito.getId());
        intent.putExtra("Chave_NomeObito", obito.getNomeObito());
        intent.putExtra("Chave_TipoHomenagem", TipoHomenagem);
        intent.putExtra("Chave_AgenteId", obito.getAgenteId());
        intent.putExtra("Chave_DataNascimento", obito.getDataNascimento());
        intent.putExtra("Chave_DataObito", obito.getDataObito());
        startActivity(intent);
    }

    private class CarregarObituarios extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Obituários... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Loads the MySQL JDBC driver class first; if the class is missing, the exception
                // reaches the catch and the load counts as failed.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(Display.this);
                // A null connection counts as a failure without any exception.
                if (con == null) {
                    success = false;
                } else {
                    // DtNascimento and DtObito hold the dates as dd/mm/yyyy text, e.g. 1944-07-09
                    // becomes 09/07/1944, and the newest rows come first by Numerador DESC.
                    String query = "SELECT *, DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento, DATE_FORMAT(DataObito, '%d/%m/%Y') As DtObito FROM ObituarioOnLine WHERE TotemId = ? ORDER BY Numerador DESC";
                    PreparedStatement stmt = con.prepareStatement(query);
                    // TotemId is bound as a parameter, not spliced into the SQL text.
                    stmt.setString(1, TotemId);
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        ObtuarioOnline item = new ObtuarioOnline();
                        item.setId(rs.getString("ObituarioId"));
                        item.setNomeObito(rs.getString("NomeObito"));
                        item.setDataNascimento(rs.getString("DtNascimento"));
                        item.setDataObito(rs.getString("DtObito"));
                        item.setAgenteId(rs.getString("AgenteId"));
                        // CaminhoFoto is kept as the image URL that onPostExecute checks before
                        // downloading.
                        item.setImgUrl(rs.getString("CaminhoFoto"));
                        itemArrayList.add(item);
                    }
                    con.close();
                    success = true;
                }
            } catch (Exception e) {
                // An error partway through leaves the rows already added in the list, but success
                // stays false, so no adapter is set.
                e.printStackTrace();
                success = false;
            }
            // The return value is unused; the outcome travels in success.
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Runs on the main thread after doInBackground; the dialog is hidden whether or not
            // the load worked.
            dismissProgress();

            if (success) {
                for (ObtuarioOnline obito : itemArrayList) {
                    String url = obito.getImgUrl();
                    // Only values starting with "http" are downloaded, under the name
                    // <ObituarioId>.jpg; a null or empty CaminhoFoto is skipped.
                    if (url != null && url.startsWith("http")) {
                        FileDownloader.downloadFile(Display.this, url, obito.getId() + ".jpg");
                    }
                }
                // The adapter wraps itemArrayList itself, so positions in onItemClick match the
                // rows shown.
                myAppAdapter = new MyAppAdapter(itemArrayList);
                listView.setAdapter(myAppAdapter);
            }
        }

    }

    /**
     * Posting to mHandler lets this be called from any thread; the dialog is indeterminate and its
     * title is the title_please_wait string.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(Display.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    /**
     * Posted after showProgress's Runnable, so mProgressDialog has been assigned by the time this
     * runs.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Shows one linha_doiscampos row per obituary, with the name on the first line and the birth
     * and death dates on the second.
     */
    public class MyAppAdapter extends BaseAdapter {

        public List<ObtuarioOnline> lista;

        private MyAppAdapter(List<ObtuarioOnline> lista) {
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the obituary; this class reads itemArrayList for items
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Reuses the row the ListView hands back and inflates a new one only when convertView
            // is null.
            if (rowView == null) {
                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_doiscampos, parent, false);
            }
            // The second line shows birth after "* " and death after "   + ", e.g. "* 09/07/1944
            // + 01/12/2026".
            ObtuarioOnline obito = lista.get(position);
            ((TextView) rowView.findViewById(R.id.tvCampo1)).setText("" + obito.getNomeObito());
            ((TextView) rowView.findViewById(R.id.tvCampo2)).setText("* " + obito.getDataNascimento() + "   + " + obito.getDataObito());
            return rowView;
        }
    }
}
