/*
 * Uploads tribute records waiting in the local SQLite table tblHomenagens to the remote MySQL
 * table Homenagens. onCreate opens the writable local database and reads TotemId from default
 * preferences. EnviarDados starts Envio_Homenagens, which inserts each row whose StatusEnvio is
 * 'AGUARDANDO' over JDBC and marks it 'ENVIADO' locally. The result text is shown as a toast. Each
 * row is marked only after its remote insert returns, so an error stops the loop and leaves the
 * remaining rows pending for the next send.
 */
package fendafen.com.totemvelorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import fendafen.com.totemvelorio.DataBase.BancodeDados;
import fendafen.com.totemvelorio.Utilitarios.DBConection;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class Conexao_EnviarDados extends Activity {

    /**
     * Local SQLite handle, separate from the JDBC connection opened for each upload.
     */
    private SQLiteDatabase conn;
    private BancodeDados database;
    String TotemId;
    DBConection dbConection;
    private ProgressDialog mProgressDialog;
    private boolean success = false;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conexao__enviar_dados);


        dbConection = new DBConection();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to "0" when the preference is unset; the upload itself takes TotemId from each
        // local row.
        TotemId = preferences.getString("TotemId", "0");

        // If opening the local database throws, conn stays null and the error is shown in an alert
        // dialog.
        try {
            database = new BancodeDados(this);
            conn = database.getWritableDatabase();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Erro ", Toast.LENGTH_LONG).show();
            AlertDialog.Builder msgBox = new AlertDialog.Builder(this);
            msgBox.setMessage("Falha na Conexao erro: " + ex.getMessage());
            msgBox.setNeutralButton("OK", null);
            msgBox.show();
        }


    }

    /**
     * Takes a View so it can serve as a click handler; each call starts a new upload task.
     */
    public void EnviarDados (View v) {
        new Envio_Homenagens().execute();
    }

    private boolean isConnectedToInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) return true;
        else
            return false;
    }

    public class Envio_Homenagens extends AsyncTask<String, String, String> {
        /**
         * Ends as one of three results: connection error, success text, or the exception message.
         */
        String mensagem = "";

        @Override
        protected void onPreExecute() {
            showProgress("Enviado Adicionais... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {
            Connection con = null;
            try {

                Class.forName("com.mysql.jdbc.Driver");
                con = dbConection.CON(Conexao_EnviarDados.this);

                // With no server connection, no local rows are read or changed.
                if (con == null) {
                    mensagem = "Erro de conexao com o servidor";
                } else {
                    String Envio;

                    final Cursor cursorAdicional = conn.rawQuery("SELECT * FROM tblHomenagens WHERE StatusEnvio='AGUARDANDO'", null);

                    // Local columns copied, in order, into the server insert
                    String[] colunas = {"ObituarioId", "Data", "Hora", "Nome", "Tipo", "Telefone", "WhatsApp", "AgenteId", "TotemId", "Avaliacao", "Resposta"};

                    // With zero pending rows the loop is skipped and the success message is still
                    // reported.
                    if (cursorAdicional.getCount() > 0) {
                        // The count check guarantees a first row, so the do-while can read before
                        // advancing.
                        cursorAdicional.moveToFirst();

                        System.out.println("Retorno Adicionais 3 ");

                        do {
                            Envio = "INSERT INTO Homenagens (ObituarioId, Data, Hora, Nome, Tipo, Telefone, WhatsApp, AgenteId, TotemId, Avaliacao, Resposta  ) values (?,?,?,?,?,?,?,?,?,?,?)";

                            PreparedStatement insert = con.prepareStatement(Envio);
                            // JDBC parameters are 1-based, so colunas[0] (ObituarioId) binds to
                            // parameter 1 and colunas[10] (Resposta) to parameter 11.
                            for (int i = 0; i < colunas.length; i++) {
                                // String.valueOf turns a null column value into the text "null".
                                insert.setString(i + 1, String.valueOf(cursorAdicional.getString(cursorAdicional.getColumnIndex(colunas[i]))));
                            }
                            insert.executeUpdate();
                            insert.close();

                            // Takes the id from column 0 of the SELECT * row; this runs only after
                            // executeUpdate returned, so a row whose insert throws stays
                            // 'AGUARDANDO'.
                            Envio = "UPDATE tblHomenagens SET StatusEnvio='ENVIADO' where id = " + cursorAdicional.getInt(0) + " ";
                            conn.execSQL(Envio);

                        } while (cursorAdicional.moveToNext());
                    }
                    cursorAdicional.close();

                    mensagem = "Homenagens Enviados com Sucesso!!!";

                }
            } catch (Exception e) {
                // The exception ends the loop; rows already marked 'ENVIADO' stay marked.
                mensagem = ("Erro Envio Homenagens:  " + e.getMessage());
                System.out.println("Retorno Homenagens Erro " + e.getMessage());
            } finally {
                // Closes the server connection on every path, including when con is null.
                dbConection.Fechar(con);
            }
            return mensagem;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgress();
            // s is the mensagem returned by doInBackground.
            Toast.makeText(Conexao_EnviarDados.this, s, Toast.LENGTH_LONG).show();
        }
    }

    private void showProgress(String m) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog = ProgressDialog.show(Conexao_EnviarDados.this, Conexao_EnviarDados.this.getString(R.string.title_please_wait),
                            m, true);
                }
            });
    }


    private void dismissProgress() {

            // Queued after the show post on the same handler, so the dialog has been created when
            // dismiss runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
    }
}
