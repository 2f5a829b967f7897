/*
 * Handles first-run activation on this screen. It validates an activation code, a numeric key, an
 * installation type and an optional totem code, then posts the code to an authentication web
 * service. The company record that comes back is stored in default shared preferences, and several
 * of its fields are decrypted with the key first. After a successful login the static Funcao
 * switches the main button from login to permission requests. Once the camera and all the
 * permissions before it in Permissoes' chain are granted, Finalizar creates storage folders,
 * starts the image listing task, marks the app as activated and opens Menu. The network work runs
 * in AsyncTask subclasses that show and hide one shared progress dialog through mHandler, and
 * LoginEmpresa relies on SECRET_KEY having been set by LerChave before it starts.
 */
package fendafen.com.totemvelorio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fendafen.com.totemvelorio.DataBase.BancodeDados;
import fendafen.com.totemvelorio.Utilitarios.AESUtil;
import fendafen.com.totemvelorio.Utilitarios.FileDownloader;
import fendafen.com.totemvelorio.Utilitarios.MensagemToasts;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoasVindas extends Activity {

    /**
     * Static, so the mode lasts across instances of this activity in the same process. The button
     * handler reads it, and LoginEmpresa.onPostExecute sets it to "PERMISSOES" after a successful
     * login. Only the exact strings "ATIVAR" and "PERMISSOES" are acted on.
     */
    public static String Funcao="ATIVAR";

    EditText edtCodigoAtivacao, edtTotemId, edtChaveSecreta;
    Spinner spnTipoInstalacao;
    TextView txtDescricao;
    Button btoAtivar, btoCancelar;
    /**
     * ServidorImagens holds the image server value as received in the login reply, before
     * decryption; SattusApp is what Finalizar saves as StatusAplicacao.
     */
    String ServidorImagens, SattusApp, EmpresaId;

    private SQLiteDatabase con;
    private BancodeDados db;

    /**
     * One dialog slot is shared by every task: showProgress replaces it, and dismissProgress
     * dismisses whatever it holds when the posted runnable runs.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Built during construction on the UI thread, so runnables posted to it from tasks or
     * callbacks run on that thread in the order they were posted.
     */
    private final Handler mHandler = new Handler();
    /**
     * The request code passed with every permission request made in Permissoes.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 128;
    ImageView mImage;
    /**
     * Filled by LerChave with the zero-padded key. LoginEmpresa.onPostExecute uses it to decrypt
     * the server fields, so it must be set before that task starts.
     */
    String SECRET_KEY="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boas_vindas);

        //Instancia classe de criar banco de dados
        try {
            // A failure here is reported in a dialog, but onCreate carries on, so the form still
            // works with con left null.
            db = new BancodeDados(this);
            con = db.getWritableDatabase();
        } catch (SQLException e) {

            AlertDialog.Builder msg = new AlertDialog.Builder(this);
            msg.setMessage("Falha na Conexao erro: " + e.getMessage());
            msg.setNeutralButton("OK", null);
            msg.show();
        }

        mImage = (ImageView) findViewById(R.id.imagem);
        edtCodigoAtivacao = (EditText) findViewById(R.id.edtCodigoAtivacao);
        edtChaveSecreta = (EditText) findViewById(R.id.edtChaveSecreta);
        edtTotemId = (EditText) findViewById(R.id.edtTotemId);
        spnTipoInstalacao = (Spinner) findViewById(R.id.spnTipoInstalacao);
        btoCancelar = (Button) findViewById(R.id.btoCancelar);
        btoAtivar = (Button) findViewById(R.id.btoAtivacao);
        txtDescricao = (TextView) findViewById(R.id.txtDescricoes);
        txtDescricao.setText("Seja Bem Vindo ao TotemSoft "+getString(R.string.TipoApp)+", por favor informe o código de ativação a Chave e o Código do Totem, depois toque no botão Ativar Versão:   "+getString(R.string.VersaoApp));

        btoAtivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The two checks are separate ifs, and at most one matches a given Funcao
                    // value. After login sets "PERMISSOES", every later tap on the same button
                    // runs Permissoes.
                    if(Funcao.equals("ATIVAR")){
                        LoginApp();
                    }

                    if(Funcao.equals("PERMISSOES")) {
                        Permissoes();
                    }
            }
        });

        spnTipoInstalacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The totem code field is shown only for "TOTEM TABLET" and "TOTEM TV". LoginApp
                // decides whether the code is required from the field's visibility, not from the
                // spinner.
                if(spnTipoInstalacao.getSelectedItem().equals("TOTEM TABLET") || spnTipoInstalacao.getSelectedItem().equals("TOTEM TV")){
                    edtTotemId.setVisibility(View.VISIBLE);
                }else{
                    edtTotemId.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Checks the fields in order: activation code, key, installation type, then totem code when
     * that field is visible. The first failing check shows an alert and stops. On success the key
     * is parsed and saved as SECRET_KEY in shared preferences. LoginEmpresa then starts with an
     * empty Token and the code stripped of spaces and lowercased, so " AbC 12" is sent as "abc12".
     */
    public void LoginApp() {
        if (edtCodigoAtivacao.getText().toString().trim().equalsIgnoreCase("")) {
            MensagemToasts.MsgAlerta(this, "Você deve informar um código de ativação! ");
            edtCodigoAtivacao.requestFocus();
        }else {
            if (edtChaveSecreta.getText().toString().trim().equalsIgnoreCase("")) {
                MensagemToasts.MsgAlerta(this, "Você deve informar a chave do aplicativo! ");
                edtChaveSecreta.requestFocus();
            }else {
                // "TIPO INSTALACAO" is treated as the spinner's unselected placeholder entry.
                if (spnTipoInstalacao.getSelectedItem().equals("TIPO INSTALACAO")) {
                    MensagemToasts.MsgAlerta(this, "Você deve informar o tipo de instalação! ");
                } else {
                    if (edtTotemId.getVisibility() == View.VISIBLE) {
                        if (edtTotemId.getText().toString().trim().equalsIgnoreCase("")) {
                            MensagemToasts.MsgAlerta(this, "Você deve informar o Código do Totem! ");
                            edtTotemId.requestFocus();
                        } else {
                            // A key that is not a whole number stops here, before anything is
                            // saved or sent.
                            if (!LerChave()) return;
                            SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(this).edit();
                            settings.putString("SECRET_KEY", SECRET_KEY);
                            // commit writes synchronously, so the key is stored before the request
                            // task is started.
                            settings.commit();
                            new LoginEmpresa(edtCodigoAtivacao.getText().toString().replace(" ", "").toLowerCase(), "", getString(R.string.TipoApp), getString(R.string.VersaoApp), "API_TOKEN_PLACEHOLDER").execute();
                        }
                    } else {
                        // Same steps as the totem branch, for installation types that need no
                        // totem code.
                        if (!LerChave()) return;
                        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        settings.putString("SECRET_KEY", SECRET_KEY);
                        settings.commit();
                        new LoginEmpresa(edtCodigoAtivacao.getText().toString().replace(" ", "").toLowerCase(), "", getString(R.string.TipoApp), getString(R.string.VersaoApp), "API_TOKEN_PLACEHOLDER").execute();
                    }
                }
            }
        }
    }


    // Lê a chave do aplicativo completada com zeros até 16 dígitos; uma chave que não é número é recusada
    private boolean LerChave() {
        try {
            // "%016d" left-pads with zeros to width 16, so "123" becomes "0000000000000123".
            // Longer keys keep all their digits, so a 19-digit key stays 19 characters. The text
            // is trimmed first, and a value outside the long range throws NumberFormatException
            // just like a non-number.
            SECRET_KEY = String.format ("%016d", Long.parseLong(String.valueOf(edtChaveSecreta.getText()).trim()));
            return true;
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Erro de chave do aplicativo. ", Toast.LENGTH_LONG).show();
            edtChaveSecreta.requestFocus();
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        // O botão voltar é ignorado nesta tela
    }


    /**
     * Creates the "fotos" and "musicas" folders under the external storage directory named by
     * R.string.Diretorio. mkdirs also creates any missing parents, and folders that already exist
     * are left alone. A failure only shows a toast, and the method goes on to the next folder.
     */
    public void criarpastas() {

        File fotos = null;
        Boolean existe = false;

        // verifica se o diretório de Fotos existe

        fotos = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.Diretorio)+"/fotos");

        existe = fotos.exists();
        if (existe == false) {
            Boolean criado = fotos.mkdirs();
            if (criado == false) {
                Toast.makeText(this, "Erro ao Criar Diretorio de Fotos", Toast.LENGTH_LONG).show();
            }
        }

        // verifica se o diretório de musicas existe

        File musicas = null;
        Boolean existeMusicas = false;

        musicas = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.Diretorio)+"/musicas");

        existeMusicas = musicas.exists();
        if (existeMusicas == false) {
            Boolean criado = musicas.mkdirs();
            if (criado == false) {
                Toast.makeText(this, "Erro ao Criar Diretorio de Assinaturas", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Each call walks a fixed order: storage, fine location, SMS, contacts, phone state, call
     * phone, call log. It requests only the first permission not yet granted, so the user taps
     * Permitir again after each answer. Both rationale branches make the same request, except for
     * phone state: when no rationale is due, it asks for phone state, call log, call phone and
     * outgoing calls together.
     */
    public void Permissoes() {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.SEND_SMS)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.SEND_SMS}, REQUEST_PERMISSIONS_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.SEND_SMS}, REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSIONS_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSIONS_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_CALL_LOG, android.Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS}, REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CALL_LOG)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CALL_LOG}, REQUEST_PERMISSIONS_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CALL_LOG}, REQUEST_PERMISSIONS_CODE);
            }
        } else {
            // Once the first seven are granted, the outgoing-call and camera permissions are
            // checked separately, so both can be requested in the same tap.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, REQUEST_PERMISSIONS_CODE);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, REQUEST_PERMISSIONS_CODE);
                }
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CODE);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CODE);
                }
            } else {
                // Reached only when the first seven permissions and the camera are granted. A
                // pending outgoing-call request above does not hold it back.
                Finalizar();
            }
        }
    }


    /**
     * Runs once permissions are granted. It creates the folders, starts ListarImagens, saves
     * Ativado as true with StatusAplicacao, and opens Menu. The preferences are committed before
     * Menu is started.
     */
    private void Finalizar() {
        criarpastas();
        Toast.makeText(this, "Permissões concedidas", Toast.LENGTH_SHORT).show();
        // The image listing request uses the same space-stripped, lowercased activation code as
        // the login request.
        new ListarImagens(edtCodigoAtivacao.getText().toString().replace(" ", "").toLowerCase(),"API_TOKEN_PLACEHOLDER").execute();
        SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(this).edit();
        settings.putBoolean("Ativado", true);
        settings.putString("StatusAplicacao", SattusApp);
        settings.commit();
        Intent it = new Intent(BoasVindas.this, Menu.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if Menu is already in the task, the activities above it
        // are cleared and that instance is brought forward.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }


    //loading...
    private void showProgress(final String msg) {
        // Posted through mHandler so the dialog is built on the UI thread. The true argument makes
        // it indeterminate, a spinner under the title from R.string.title_please_wait.
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(BoasVindas.this, getString(R.string.title_please_wait), msg, true);
            }
        });
    }

    private void showProgress(int msg) {
        showProgress(getString(msg));
    }

    /**
     * Also posted, so when a show and a dismiss are both posted from the UI thread, the dismiss
     * runs after the pending show.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }


    //Enviar dados para web services
    public class LoginEmpresa extends AsyncTask<String, String, String> {
        /**
         * Kept in a field so the finally block in doInBackground can disconnect it.
         */
        HttpURLConnection conn;
        URL url = null;
        /**
         * Fixed endpoint; the form fields travel in the POST body, not in the URL.
         */
        final String URL_WEB_SERVICES = "http://www.autenticacao.example/webservices/autenticacaoapp/login.php";
        /**
         * Timeouts in milliseconds: 10 s to read, 30 s to connect.
         */
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;
        String CodigoAtivacao, TipoApp, VersaoApp, Token, query, api_token;
        int response_code;
        Uri.Builder builder;

        /**
         * Builds the form body once, at construction, with parameters in the order api_token,
         * CodigoAtivacao, TipoApp, VersaoApp, Token. Uri.Builder percent-encodes each value, so
         * the encoded query can be written as the body unchanged.
         */
        public LoginEmpresa(String CodigoAtivacao, String Token, String TipoApp, String VersaoApp, String api_token) {
            this.api_token = api_token;
            this.CodigoAtivacao = CodigoAtivacao;
            this.TipoApp = TipoApp;
            this.VersaoApp = VersaoApp;
            this.Token = Token;
            ////Configurar paramentros que serão enviados
            builder = new Uri.Builder();
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("CodigoAtivacao", CodigoAtivacao);
            builder.appendQueryParameter("TipoApp", TipoApp);
            builder.appendQueryParameter("VersaoApp", VersaoApp);
            builder.appendQueryParameter("Token", Token);
            System.out.println("Retorno 001 ");
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            showProgress("Pesquisando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            //Cria objeto para enviar e receber dados
            try {
                // Each step has its own try block, so a failure in one step is only printed and
                // the later steps still run. An exception in the last block makes the method
                // return null.
                url = new URL(URL_WEB_SERVICES);
            } catch (Exception e) {
                System.out.println("Retorno erro " + e.getMessage());
            }
            //configura a conexão
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                //configurado  response
                conn.setRequestProperty("charset", "utf-8");
                conn.setDoInput(true);
                //Abre a conexão para enviar e receber dados
                conn.setDoOutput(true);
                conn.connect();
            } catch (Exception e) {
                System.out.println("Retorno erro 1 " + e.getMessage());
            }

            //Envio os paramentos por meio da Uri
            try {
                // getEncodedQuery returns "name=value&name=value" without a leading "?", which is
                // the form-encoded body format.
                query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // Calling connect again on a connection that is already open has no effect; the
                // request goes out when the response is read.
                conn.connect();
            } catch (Exception e) {
                System.out.println("Retorno erro 2 " + e.getMessage());
            }

            //Recebi o retorno
            try {
                // getResponseCode finishes sending the request if needed and waits for the status
                // line.
                response_code = conn.getResponseCode();
                //Codigo http de resposta
                if (response_code == HttpURLConnection.HTTP_OK) {
                    //Conexão realizada com sucesso
                    //Captura os dados retornados
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();

                    String linha = "";
                    //Armazena dados em StringBuilder
                    while ((linha = reader.readLine()) != null) {
                        // readLine drops the line breaks, so a multi-line reply is joined into one
                        // string; JSON parsing is not affected.
                        result.append(linha);
                    }
                    // There are three outcomes: the body on HTTP 200, "HTTP ERRO: <code>" for any
                    // other status, or null after an exception. Neither of the last two parses as
                    // a JSON array, so onPostExecute sends them to its catch.
                    return result.toString();
                } else {
                    //Retorno de erro código de reposta http
                    return "HTTP ERRO: " + response_code;
                }

            } catch (Exception e) {
                System.out.println("Retorno erro 4" + e.getMessage());
                return null;
            } finally {
                conn.disconnect();
            }

        }

        /**
         * Runs on the UI thread with the doInBackground result. It expects a JSON array and reads
         * only the object at index 0. A non-JSON result, a missing key or a decryption error all
         * end in the catch.
         */
        @Override
        protected void onPostExecute(String result) {


            // Avisa o usuário que a conecção foi encerrada

            dismissProgress();

            System.out.println("Retorno 1 " + result);

            //Analisa o resultado
            try {
                //Transforma o retorno em um Array JSON
                JSONArray arrayJson = new JSONArray(result);
                //Verifica o número de cadastros retornados
                if (arrayJson.length() != 0) {
                    // Pega o primeiro item do Array
                    JSONObject registro = arrayJson.getJSONObject(0);
                    //Salvar configurações em cache
                    SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(BoasVindas.this).edit();

                    //--------------------------------------------------
                    ServidorImagens = registro.getString("ServidorImagens");

                    // EmpresaId is read again from the text field, trimmed, stripped of spaces and
                    // lowercased, so it matches the code that was sent.
                    settings.putString("EmpresaId", edtCodigoAtivacao.getText().toString().trim().replace(" ", "").toLowerCase());
                    // Saved even when the field is hidden, in which case it holds whatever text
                    // the field has. " Sala 1 " becomes "sala1" here, while NomeSala on the next
                    // line keeps the inner space as "SALA 1".
                    settings.putString("TotemId", edtTotemId.getText().toString().trim().replace(" ", "").toLowerCase());
                    settings.putString("NomeSala", edtTotemId.getText().toString().trim().toUpperCase());
                    settings.putString("TipoAparelho", spnTipoInstalacao.getSelectedItem()+"");
                    settings.putString("AplicativoId", registro.getString("AplicativoId"));
                    settings.putString("NomeEmpresa", registro.getString("NomeEmpresa"));
                    settings.putString("APIWEndereco", registro.getString("APIWEndereco"));
                    settings.putString("APIWToken", registro.getString("APIWToken"));
                    settings.putString("IpServidorAtualizacao", registro.getString("ServidorAtualizacao"));

                    settings.putString("TipodeConexao", registro.getString("TipodeConexao"));

                    // These fields arrive encrypted and are decrypted with SECRET_KEY through
                    // AESUtil. If any call throws, control jumps to the catch before commit, so
                    // none of the values staged in this editor are saved.
                    settings.putString("IpServidorImagens",AESUtil.decrypt(ServidorImagens,SECRET_KEY));

                    settings.putString("IpServidor",AESUtil.decrypt(registro.getString("IpSqlExterno"),SECRET_KEY));
                    settings.putString("PortaServidor",AESUtil.decrypt(registro.getString("PortaSql"),SECRET_KEY));
                    settings.putString("UsuarioServidor",AESUtil.decrypt(registro.getString("UsuarioSql"),SECRET_KEY));
                    settings.putString("SenhaUsuarioServidor",AESUtil.decrypt(registro.getString("SenhaSql"),SECRET_KEY));
                    settings.putString("BancoDadosServidor",AESUtil.decrypt(registro.getString("NomedbSql"),SECRET_KEY));


                    // Only this commit writes the values staged above; edits on an uncommitted
                    // editor are discarded.
                    settings.commit();

                    Toast.makeText(BoasVindas.this, "Bem Vindo:  " + registro.getString("NomeEmpresa"), Toast.LENGTH_SHORT).show();

                    // Switches the button to permission mode, so the next tap calls Permissoes
                    // instead of LoginApp.
                    Funcao="PERMISSOES";
                    btoAtivar.setText("Permitir");
                    txtDescricao.setText("O " + getString(R.string.app_name) + "  precisa de algumas permissões de uso toque no botao Permitir para conceder as permissões necessárias");

                    AlertDialog.Builder msg = new AlertDialog.Builder(BoasVindas.this);
                    msg.setMessage("O " + getString(R.string.app_name) + " precisa de algumas permissões de uso toque no botao Permitir para conceder as permissões necessárias ");
                    msg.setNeutralButton("OK", null);
                    msg.show();

                } else {
                    Toast.makeText(BoasVindas.this, "Empresa não localizada, verifique os dados informados", Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                // A decryption failure is recognised by comparing the exception message with this
                // exact cipher error text, and the user is sent back to the key field. Any other
                // message gets the generic connection toast.
                if ("error:1e000065:Cipher functions:OPENSSL_internal:BAD_DECRYPT".equals(e.getMessage())){
                    Toast.makeText(BoasVindas.this, "Erro de chave do aplicativo. ", Toast.LENGTH_LONG).show();
                    edtChaveSecreta.requestFocus();
                }else{
                    System.out.println("Retorno erro 5 " + e.getMessage());
                    Toast.makeText(BoasVindas.this, "Erro de conexão com o servidor de Autenticação ", Toast.LENGTH_LONG).show();
                }
            }

        }
    }


    //Enviar dados para web services
    public class ListarImagens extends AsyncTask<String, String, String> {
        /**
         * Same connection steps as LoginEmpresa, aimed at the image listing endpoint, with only
         * api_token and CodigoAtivacao in the body.
         */
        HttpURLConnection conn;
        URL url = null;
        final String URL_WEB_SERVICES = "http://www.autenticacao.example/webservices/autenticacaoapp/downloadimagens.php";
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;
        String CodigoAtivacao, query, api_token;
        int response_code;
        Uri.Builder builder;

        public ListarImagens(String CodigoAtivacao, String api_token) {
            this.api_token = api_token;
            this.CodigoAtivacao = CodigoAtivacao;
            ////Configurar paramentros que serão enviados
            builder = new Uri.Builder();
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("CodigoAtivacao", CodigoAtivacao);

        }

        @Override
        protected void onPreExecute() {
            showProgress("Pesquisando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            //Cria objeto para enviar e receber dados
            try {
                url = new URL(URL_WEB_SERVICES);
            } catch (Exception e) {
                System.out.println("Retorno erro " + e.getMessage());
            }
            //configura a conexão
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                //configurado  response
                conn.setRequestProperty("charset", "utf-8");
                conn.setDoInput(true);
                //Abre a conexão para enviar e receber dados
                conn.setDoOutput(true);
                conn.connect();
            } catch (Exception e) {
                System.out.println("Retorno erro 1 " + e.getMessage());
            }

            //Envio os paramentos por meio da Uri
            try {
                query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (Exception e) {
                System.out.println("Retorno erro 2 " + e.getMessage());
            }

            //Recebi o retorno
            try {
                response_code = conn.getResponseCode();
                //Codigo http de resposta
                if (response_code == HttpURLConnection.HTTP_OK) {
                    //Conexão realizada com sucesso
                    //Captura os dados retornados
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();

                    String linha = "";
                    //Armazena dados em StringBuilder
                    while ((linha = reader.readLine()) != null) {
                        result.append(linha);
                    }
                    return result.toString();
                } else {
                    //Retorno de erro código de reposta http
                    return "HTTP ERRO: " + response_code;
                }

            } catch (Exception e) {
                System.out.println("Retorno erro 4" + e.getMessage());
                return null;
            } finally {
                conn.disconnect();
            }

        }

        /**
         * Expects a JSON array of records and passes each record's EnderecoImagem to
         * startDownload, in array order. An empty array gives a files-not-found toast, and a null
         * or "HTTP ERRO" result goes to the catch.
         */
        @Override
        protected void onPostExecute(String result) {
            // Avisa o usuário que a conecção foi encerrada
            dismissProgress();
            //Analisa o resultado
            try {
                //Transforma o retorno em um Array JSON
                JSONArray arrayJson = new JSONArray(result);
                //Verifica o número de cadastros retornados
                if (arrayJson.length() != 0) {
                    // passa por todos os registros retornados
                    for (int i = 0; i < arrayJson.length(); i++) {

                        JSONObject registro = arrayJson.getJSONObject(i);
                        // A record with no EnderecoImagem throws JSONException and ends the loop;
                        // downloads already handed off for earlier records are not undone.
                        startDownload(registro.getString("EnderecoImagem"));
                        System.out.println("Retorno Nome Arquivo "+registro.getString("NomeArquivo"));

                    }

                } else {
                    Toast.makeText(BoasVindas.this, "Arquivos não localizados, verifique", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                System.out.println("Retorno erro 5 " + e.getMessage());
                Toast.makeText(BoasVindas.this, "Erro de conexão com o servidor de Autenticação ", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Downloads one file from a base address plus a file name and writes it under the
     * R.string.Diretorio folder in external storage, with the shared progress dialog shown
     * meanwhile.
     */
    public  class Download_imagens_servidor extends AsyncTask<Void, Void, String> {

        File apkStorage = null;
        File outputFile = null;
        String nomeArquivo="", endereco="";

      /**
       * Both values are stored as given; doInBackground joins them to form the download address.
       */
      public  Download_imagens_servidor (String nomeArquivo, String endereco){
          this.nomeArquivo=nomeArquivo;
          this.endereco=endereco;
      }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Baixando Imagens... Aguarde...");

        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {

                // The address and name are joined with no separator added, so endereco must end
                // with "/" for the name to become the last path segment.
                URL url = new URL(endereco+nomeArquivo);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are grtting data
                c.connect();//connect the URL Connection
                c.getContentLength();

                InputStream is = new BufferedInputStream(url.openStream(), 8192);

                //Create New File if not present
                String PATH =
                        Environment.getExternalStorageDirectory() + File.separator + getString(R.string.Diretorio)+"/";
                // mkdirs creates the base folder and any missing parents before the output file is
                // opened.
                File file = new File(PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file goes directly into the base folder, not into fotos or musicas, and an
                // existing file with the same name is overwritten.
                OutputStream output = new FileOutputStream(PATH + nomeArquivo);

                byte data[] = new byte[1024];
                int count;
                // Copies in 1024-byte chunks. read returns -1 at end of stream, and each pass
                // writes exactly count bytes, which can be fewer than 1024.
                while ((count = is.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                //Close Connection after doing task
                output.flush();
                output.close();
                is.close();

            } catch (Exception e) {
                //Read exception if something went wrong
                Log.i("GetPathLst errr", "" + e);
                // The exception is only logged, and the method returns null whether or not the
                // copy completed.
                dismissProgress();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();

          Toast.makeText(getApplication(), "Download de imagem realizado...", Toast.LENGTH_LONG).show();

        }
    }



    /**
     * Derives a file name from the last path segment of the address with URLUtil.guessFileName,
     * since no content disposition or MIME type is given. The address and that name are handed to
     * FileDownloader.downloadFile, and a toast is shown once per file.
     */
    private void startDownload(String arquivosURI) {

        String fileName = URLUtil.guessFileName(arquivosURI, null, null);
        FileDownloader.downloadFile(BoasVindas.this, arquivosURI, fileName);
        Toast.makeText(this, "Fazendo Download dos arquivos aguarde...", Toast.LENGTH_SHORT).show();

    }


}
