/*
 * Shows the newest obituary record for the room saved in the default shared preferences and polls
 * for new tributes to it. onCreate reads NomeSala, starts CarregarObito when the name is
 * non-empty, and schedules a repeating Handler runnable that starts a SyncData task through
 * AtualizarDados. CarregarObito reads the first row for the room, fills the labels, loads the
 * photo and stores PegaObituarioId, which each later SyncData uses in its Homenagens query.
 * SyncData counts that obituary's tributes and, when the count differs from QuantidadeHomenagens,
 * opens TotemTv_HomenagemRecebida with the newest one. Home, back and volume-up key events open a
 * dialog that reloads the obituary or closes the screen.
 */
package fendafen.com.totemvelorio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fendafen.com.totemvelorio.Utilitarios.DBConection;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class TotemTv extends Activity {

    Handler handler, handler1, handler4;
    DBConection dbConection;
    private final Handler mHandler = new Handler();
    Context context = this;
    private ProgressDialog mProgressDialog;

    private boolean success = false;


    protected View decorView;

    /**
     * Home, back and volume-up open the SairAtualizar dialog and return true, so their default
     * action, such as back finishing the activity, does not run. Every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:

                SairAtualizar();

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    RelativeLayout llFundo;
    ImageView ivFoto;
    TextView txt_em_NomeObito, tvNascimento, tvDataObito, tvHorarioVelorio, tvHorarioSepultamento, tvMensagemRolando;
    String CaminhoImagem = "";
    String PegaObituarioId;
    String NomeSala;
    String TipoAparelho;
    String Token;
    int ObituarioAtual = 0;

    int QuantidadeObituario;

    /**
     * Tribute count at the last popup. It starts at 0, so the first poll that finds any tributes
     * opens the popup.
     */
    int QuantidadeHomenagens = 0;
    int TempoObito = 240000;

    String UltimaHomenagem_Nome, UltimaHomenagem_Tipo, UltimaHomenagem_Mensagem;


    /**
     * Combines the immersive-sticky flags that hide the status and navigation bars and lay content
     * out as if they were absent. The value is only returned here and takes effect once passed to
     * a view's system UI visibility.
     */
    protected int hideSystemBars() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    public static final int REQUEST_PERMISSIONS_CODE = 128;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totem_tv);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        dbConection = new DBConection();

        // Permission requests are asynchronous, so the setup below continues without waiting for
        // the user's answer.
        VerificaPermissoes();

        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        txt_em_NomeObito = (TextView) findViewById(R.id.txt_em_NomeObito);

        tvNascimento = (TextView) findViewById(R.id.tvNascimento);
        tvDataObito = (TextView) findViewById(R.id.tvDataObito);
        tvHorarioVelorio = (TextView) findViewById(R.id.tvHorarioVelorio);
        tvHorarioSepultamento = (TextView) findViewById(R.id.tvHorarioSepultamento);
        tvMensagemRolando = (TextView) findViewById(R.id.tvMensagemRolando);
        llFundo = (RelativeLayout) findViewById(R.id.llFundo);

        // A TextView with marquee ellipsizing scrolls only while it is selected or focused, so
        // selecting it here lets a long message scroll without focus.
        tvMensagemRolando.setSelected(true);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");

        txt_em_NomeObito.setTypeface(font);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        NomeSala = prefs.getString("NomeSala", "");
        TipoAparelho = prefs.getString("TipoAparelho", "");

        // Without a room name the obituary is never loaded and PegaObituarioId stays null, yet the
        // 12 s poll below is still scheduled and queries with it.
        if (NomeSala != null && !NomeSala.isEmpty()) {
            if (NomeSala.equals("IMPERIAL")) {
            }
            else if (NomeSala.equals("REAL")) {
            }
            else if (NomeSala.equals("NOBRE")) {
            }

            new CarregarObito( ).execute("");

        }

        // The first poll starts 1.5 s after creation, then repeats every 12 s until onDestroy
        // removes it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                AtualizarDados();

                handler.postDelayed(this, 12000);
            }
        }, 1500);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending post of the polling runnable, which would otherwise keep
        // re-posting itself and start SyncData tasks after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Atualizar reruns CarregarObito with the NomeSala read in onCreate, so a room name changed in
     * preferences since then is not picked up. Sair finishes the activity, and onDestroy then
     * stops the polling.
     */
    public void SairAtualizar() {

        AlertDialog.Builder builder = new AlertDialog.Builder(TotemTv.this);
        builder.setTitle("Obituario");
        builder.setMessage("O que deseja fazer?");
        builder.setPositiveButton("Atualizar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       new CarregarObito( ).execute("");
                    }
                });
        builder.setNegativeButton("Sair", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TotemTv.this.finish();
            }
        });
        builder.show();
    }

    /**
     * Each missing permission gets its own request under the same code 128, preceded by a toast
     * naming it, so two requests can be issued back to back.
     */
    public void VerificaPermissoes() {

        int permissionWriteStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadStorage = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "permissionWriteStorage", Toast.LENGTH_LONG).show();

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_CODE);
        }

        if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "permissionReadStorage", Toast.LENGTH_LONG).show();

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_CODE);
        }
    }

    /**
     * pastaPath stays true when the folder already exists, so the error toast appears only when
     * mkdirs was attempted and returned false.
     */
    public void criarpastas() {

        File direct = new File(Environment.getExternalStorageDirectory()
                + File.separator + "HsDisplay");

        boolean pastaPath = true;
        if (!direct.exists()) {
            pastaPath = direct.mkdirs();
        }

        if (!pastaPath) {
            Toast.makeText(this, "Erro ao Criar Diretorio de Fotos", Toast.LENGTH_LONG).show();
        }
    }

    public void AtualizarDados(){


        new SyncData( ).execute("");

    }


    /**
     * Fields carry one obituary row from the background query to the UI update. Only
     * PegaObituarioId and CaminhoImagem go into activity fields, where SyncData and the photo load
     * read them.
     */
    private class CarregarObito extends AsyncTask<String, String, String> {


        String PegaNomeObito, PegaIdade, PegaNascimento,
                PegaDataObito, PegaHoraSepultamento, PegaHorarioVelorioInicio, PegaHorarioVelorioFim;

        String msg;
        boolean success = false;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {
                // Loads the MySQL JDBC driver class before a connection is requested; if the class
                // is absent the outer catch stores the trace in msg and success is false.
                Class.forName("com.mysql.jdbc.Driver");
                con = dbConection.CON(TotemTv.this);
                if (con == null) {
                    success = false;
                } else {

                    // Adds the birth and death dates as day/month/year strings under the aliases
                    // DtNascimento and DtObito. Sorting by Numerador descending puts the highest
                    // number first, so with rows numbered 7 and 9 the room shows row 9.
                    String query = "SELECT *, DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento,DATE_FORMAT(DataObito, '%d/%m/%Y') As DtObito FROM ObituarioOnLine where LocalVelorioSala = ?  ORDER BY Numerador DESC";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, NomeSala);
                    ResultSet cs = stmt.executeQuery();
                    // executeQuery returns a ResultSet even when there are no rows. On an empty
                    // result, first() fails, the inner catch swallows it, and success stays false,
                    // so the labels are left as they are.
                    if (cs != null) {

                        cs.first();

                        try {

                            // Written to the activity field, so the next SyncData poll queries
                            // tributes for this obituary.
                            PegaObituarioId = cs.getString("ObituarioId");
                            PegaNomeObito = cs.getString("NomeObito");
                            PegaIdade = cs.getString("Idade");
                            PegaNascimento = cs.getString("DtNascimento");
                            PegaDataObito = cs.getString("DtObito");
                            PegaHoraSepultamento = cs.getString("HorarioSepultamento");
                            PegaHorarioVelorioInicio = cs.getString("HorarioVelorioInicio");
                            PegaHorarioVelorioFim = cs.getString("HorarioVelorioFim");

                            CaminhoImagem = cs.getString("CaminhoFoto");

                            success = true;
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                msg = writer.toString();
                success = false;
            } finally {
                // Runs on every path, including when con is null or a query threw, so Fechar
                // receives whatever con holds.
                dbConection.Fechar(con);
            }
            // msg is null on every path except a failure, where it holds the stack trace.
            // onPostExecute ignores it and reads this task's own success flag.
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            // success is this task's own flag, so a poll finishing between this task's two phases
            // does not change what is seen here.
            if (success == true) {
                try {

                    txt_em_NomeObito.setText(PegaNomeObito);

                    tvNascimento.setText( PegaNascimento);
                    tvDataObito.setText( PegaDataObito);
                    // With start 14:00 and end 18:00 this reads "CERIMÔNIA DE DESPEDIDA: 14:00hs
                    // às  18:00hs", keeping the double space as written.
                    tvHorarioVelorio.setText( "CERIMÔNIA DE DESPEDIDA: " +PegaHorarioVelorioInicio + "hs às  " + PegaHorarioVelorioFim  + "hs");
                    tvHorarioSepultamento.setText( "SEPULTAMENTO: " +PegaHoraSepultamento + " hs");

                    // Both memory flags and both network flags apply, so each load fetches the
                    // image again instead of reusing a cached copy, and a photo replaced at the
                    // same path shows on the next Atualizar. The bitmap is resized to 480 by 480.
                    Picasso.with(TotemTv.this)
                            .load(CaminhoImagem)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .resize(480, 480)

                            .into(ivFoto);

                } catch (Exception ex) {
                }
            }

        }

    }

    /**
     * Writes the activity-level success flag and the UltimaHomenagem fields, then in onPostExecute
     * compares its own row count with QuantidadeHomenagens.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;
        int VerificaQuantidadeHomenagens;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = dbConection.CON(TotemTv.this);
                if (con == null) {
                    success = false;
                } else {
                    // Sorting by HomenagemId descending puts the newest tribute first, which
                    // rs.first() then reads.
                    String query = "SELECT * FROM Homenagens WHERE ObituarioId=? ORDER BY HomenagemId DESC";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, PegaObituarioId);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {

                        // Moving to the last row and reading its number gives the row count: with
                        // 5 tributes, last() lands on row 5 and getRow returns 5.
                        rs.last();
                        VerificaQuantidadeHomenagens = rs.getRow();

                        rs.first();

                        // With no rows first() finds nothing, so these reads throw, the outer
                        // catch sets success to false and no popup opens.
                        UltimaHomenagem_Nome = rs.getString("Nome");
                        UltimaHomenagem_Tipo = rs.getString("Tipo");
                        UltimaHomenagem_Mensagem = rs.getString("Mensagem");

                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                msg = writer.toString();
                success = false;
            } finally {
                dbConection.Fechar(con);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            if (success == true) {
                try {

                    // Any change opens the popup, up or down: last count 3 and now 4 shows the
                    // newest tribute, and now 2 also opens it with whichever tribute is newest.
                    if (VerificaQuantidadeHomenagens != QuantidadeHomenagens) {

                        Intent intent = new Intent(TotemTv.this, TotemTv_HomenagemRecebida.class);
                        Bundle b = new Bundle();

                        b.putString("Chave_Nome", UltimaHomenagem_Nome);
                        b.putString("Chave_Tipo", UltimaHomenagem_Tipo);
                        b.putString("Chave_Mensagem", UltimaHomenagem_Mensagem);

                        intent.putExtras(b);

                        startActivity(intent);

                        // Stored after startActivity, so later polls with the same count do not
                        // open the popup again.
                        QuantidadeHomenagens = VerificaQuantidadeHomenagens;
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
