/*
 * Collects a kiosk visitor's name, WhatsApp area code and number, a one-to-five star rating and a
 * yes/no answer, one section at a time, then saves a tribute row and sends an image message. Each
 * step hides the previous LinearLayout and shows the next: name, then phone, then stars, then
 * question. The values gathered along the way sit in shared fields that a background task reads
 * when it inserts into the local SQLite table and POSTs JSON to a configured endpoint. A timer
 * closes the screen after 60 seconds without a touch, and each touch restarts it.
 */
package fendafen.com.totemvelorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import fendafen.com.totemvelorio.DataBase.BancodeDados;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Display_ColetarDados extends Activity {

    EditText edtNome, edtTelefone, edtDDDTelefone;
    TextView txtMensagemRolando, tvNome, tvDataObito, tvNomeObito, tvNascimento;
    /**
     * Filled from the intent extras in onCreate and left null when there are none. The background
     * task later reads them for both the insert and the caption; ImagemBase64 is built once,
     * before any input.
     */
    String ObituarioId, NomeObito, AgenteId, TipoHomenagem, TotemId, ImagemBase64;
    /**
     * Read from default SharedPreferences with "0" as the fallback; the first is the base URL that
     * "/send-image" is appended to, the second is sent as the Client-Token header.
     */
    String APIW_Endereco, APIW_Token;

    private SQLiteDatabase conn;
    private BancodeDados database;
    /**
     * Avaliacao mirrors rating and is what gets stored; Resposta stays empty until one of the two
     * question buttons sets "SIM" or "NAO".
     */
    Integer Avaliacao = 0;
    String Resposta = "";
    LinearLayout llNome, llTelefone, llNota, llPergunta;

    private final Handler mHandler = new Handler();
    ImageView ivFoto, ivLogo;
    private ProgressDialog mProgressDialog;
    private TextToSpeech tts;
    /**
     * Every tribute sends this same image file, whatever the obituary.
     */
    String CaminhoImagem = Environment.getExternalStorageDirectory() + "/" + "HsTotem" + "/" + "Obituario.jpg";
    private ImageView[] stars = new ImageView[5];
    private int rating = 0;


    // Fecha a tela após um tempo sem toque
    private static final int TEMPO_INATIVIDADE = 60000;
    private Handler handler = new Handler();
    /**
     * Posted by iniciarContadorInatividade and reposted by resetarContadorInatividade; when it
     * runs, the screen closes without saving anything.
     */
    private Runnable fecharTelaRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display__coletar_dados);

        edtNome = (EditText) findViewById(R.id.edtNome);
        tvNome = (TextView) findViewById(R.id.tvNome);
        edtTelefone = (EditText) findViewById(R.id.edtTelefone);
        edtDDDTelefone = (EditText) findViewById(R.id.edtDDDTelefone);
        tvNomeObito = (TextView) findViewById(R.id.tvNomeObito);
        tvNascimento = (TextView) findViewById(R.id.tvNascimento);
        tvDataObito = (TextView) findViewById(R.id.tvDataObito);
        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        llNome = (LinearLayout) findViewById(R.id.llNome);
        llTelefone = (LinearLayout) findViewById(R.id.llTelefone);
        llNota = (LinearLayout) findViewById(R.id.llNota);
        llPergunta = (LinearLayout) findViewById(R.id.llPergunta);


        // Each N takes one digit, so nine digits typed show as for example 9-1234-5678; the area
        // code mask below allows two digits.
        String maskTelefone = "N-NNNN-NNNN";
        SimpleMaskFormatter smfTelefone = new SimpleMaskFormatter(maskTelefone);
        MaskTextWatcher mtwTelefone = new MaskTextWatcher(edtTelefone, smfTelefone);
        edtTelefone.addTextChangedListener(mtwTelefone);

        String maskDDDTelefone = "NN";
        SimpleMaskFormatter smfDDDTelefone = new SimpleMaskFormatter(maskDDDTelefone);
        MaskTextWatcher mtwDDDTelefone = new MaskTextWatcher(edtDDDTelefone, smfDDDTelefone);
        edtDDDTelefone.addTextChangedListener(mtwDDDTelefone);

        // Encoded before any input so the send step only reads the field; a missing or undecodable
        // file gives an empty string.
        ImagemBase64 = ImageToBase64encode(CaminhoImagem);

        Bitmap bitmapLogo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "HsTotem/logopb.png");
        ivLogo.setImageBitmap(bitmapLogo);

        SharedPreferences Config = PreferenceManager.getDefaultSharedPreferences(this);
        TotemId = Config.getString("TotemId", "0");
        APIW_Endereco = Config.getString("APIWEndereco", "0");
        APIW_Token = Config.getString("APIWToken", "0");

        // Without extras the IDs stay null, and the photo path below then contains the text
        // "null".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            ObituarioId = extras.getString("Chave_ObituarioId");
            NomeObito = extras.getString("Chave_NomeObito");
            TipoHomenagem = extras.getString("Chave_TipoHomenagem");
            AgenteId = extras.getString("Chave_AgenteId");
            tvNascimento.setText(extras.getString("Chave_DataNascimento") );
            tvDataObito.setText(extras.getString("Chave_DataObito"));
            tvNomeObito.setText(extras.getString("Chave_NomeObito"));

        }

        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + File.separator + "HsTotem/fotos/" + ObituarioId + ".jpg");
        ivFoto.setImageBitmap(bitmap);

        // If opening fails the dialog is shown and conn stays null, so the insert in the
        // background task throws and is reported through that task's catch.
        try {
            database = new BancodeDados(Display_ColetarDados.this);
            conn = database.getWritableDatabase();
        } catch (SQLException ex) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setMessage("Falha na Conexao erro: " + ex.getMessage());
            dlg.setNeutralButton("OK", null);
            dlg.show();
        }

        OcultarBarraNavegacao();
        iniciarContadorInatividade();

        // Inicializa o TextToSpeech
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    Locale localeBR = Locale.getDefault();
                    int result = tts.isLanguageAvailable(localeBR);
                    // Values at or above LANG_AVAILABLE cover language, country and variant
                    // matches; missing data or no support are negative.
                    if (result >= TextToSpeech.LANG_AVAILABLE) {
                        tts.setLanguage(localeBR);
                        setVozFeminina(); // aqui define a voz feminina (nativa)
                        edtNome.requestFocus();
                    } else {
                        Log.e("TTS", "Idioma não suportado");
                    }
                } else {
                    Log.e("TTS", "Falha ao inicializar o TTS");
                }
            }
        });

        // The keyboard's Done key takes the same path as the name button.
        edtNome.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Verifica se foi a ação "Enter" do IME
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                   AdicionarNome();
                    return true; // Consome o evento
                }
                return false; // Outros eventos ou se não for IME_ACTION_DONE
            }
        });

        edtTelefone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Verifica se foi a ação "Enter" do IME
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AdicionarTelefone();
                    return true; // Consome o evento
                }
                return false; // Outros eventos ou se não for IME_ACTION_DONE
            }
        });

        // Once the area code holds two characters, the number field appears and takes focus, so
        // the visitor moves on without a tap.
        edtDDDTelefone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence texto, int start, int before, int count) {
                if (texto.length() == 2) {
                    edtTelefone.setVisibility(View.VISIBLE);
                    edtTelefone.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });


        stars[0] = findViewById(R.id.star1);
        stars[1] = findViewById(R.id.star2);
        stars[2] = findViewById(R.id.star3);
        stars[3] = findViewById(R.id.star4);
        stars[4] = findViewById(R.id.star5);

        // Configura o clique em cada estrela
        for (int i = 0; i < stars.length; i++) {
            // The loop variable is copied into a final local so each lambda keeps its own index;
            // star i sets rating i + 1.
            final int index = i;
            stars[i].setOnClickListener(v -> setRating(index + 1));
        }

    }

    /**
     * Takes a View so it can act as a click handler; the work is shared with the keyboard action.
     */
    public void btoAdicionarNome(View v) {

        AdicionarNome();

    }

    public void AdicionarNome(){

        String nome = edtNome.getText().toString().trim();
        if (nome.isEmpty()) {
            mostrarToastGrande(Display_ColetarDados.this, "Informe seu nome. ", "VERMELHO");
            edtNome.requestFocus();
        } else {

            // The raw text is lowercased and split on single spaces, then each token is compared
            // whole; "Maria Safada" becomes ["maria", "safada"] and is refused.
            if (isPalavrao(edtNome.getText().toString().toLowerCase().split(" ")) ) {

                mostrarToastGrande(Display_ColetarDados.this, "Nome Recusado, Informe seu nome. ", "VERMELHO");

                edtNome.setText("");
                edtNome.requestFocus();
                return;
            }

            // The name field fades and is replaced by a label, but its text stays in the EditText,
            // which later steps still read.
            animateOutEditText(nome);
            llNome.setVisibility(View.GONE);
            llPergunta.setVisibility(View.GONE);
            llTelefone.setVisibility(View.VISIBLE);
            edtDDDTelefone.requestFocus(); // tenta focar

        }

    }

    public void btoAdicionarTelefone(View v) {
        AdicionarTelefone();
    }

    /**
     * Only emptiness is checked, in order area code then number; a partly typed number passes.
     */
    public void AdicionarTelefone() {

        if (edtDDDTelefone.getText().toString().trim().equalsIgnoreCase("")) {
            mostrarToastGrande(Display_ColetarDados.this, "Informe seu DDD. ", "VERMELHO");
            edtDDDTelefone.requestFocus();
            return;
        }

        if (edtTelefone.getText().toString().trim().equalsIgnoreCase("")) {
            mostrarToastGrande(Display_ColetarDados.this, "Informe seu número de Whatsapp. ", "VERMELHO");
            edtTelefone.requestFocus();
            return;

        } else {

            llTelefone.setVisibility(View.GONE);
            llPergunta.setVisibility(View.GONE);
            llNota.setVisibility(View.VISIBLE);
            hideKeyboard(edtTelefone);
        }
    }

    /**
     * Records the answer before submitting, since the task reads Resposta when it builds the row.
     */
    public void adiconarPerguntaSim(View v) {

        Resposta = "SIM";
        cmdEnviarHomenagem();

    }

    public void adiconarPerguntaNao(View v) {

        Resposta = "NAO";
        cmdEnviarHomenagem();

    }


    // Método para fechar o teclado
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The fade lasts 400 ms and the follow-up is posted with the same delay, so the field is
     * removed just as it becomes invisible.
     */
    private void animateOutEditText(final String textoOriginal) {
        // Animação no texto digitado
        Animation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        edtNome.startAnimation(anim);

        // Depois de sumir o texto digitado, exibe o texto em outro lugar
        edtNome.postDelayed(new Runnable() {
            @Override
            public void run() {
                edtNome.setVisibility(View.GONE);
                showResult(textoOriginal);
            }
        }, 400);
    }

    private void showResult(String textoOriginal) {

        tvNome.setText(textoOriginal);
        tvNome.setVisibility(View.VISIBLE);

        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(500);
        tvNome.startAnimation(anim);
    }

    /**
     * Fills the first n stars and empties the rest; with 3, indices 0 to 2 get star_filled and 3
     * to 4 get star_empty. Every star plays a 550 ms scale from 0.8 to 2 around its centre.
     */
    private void setRating(int stars) {
        rating = stars;
        Avaliacao = stars;
        for (int i = 0; i < this.stars.length; i++) {
            if (i < rating) {
                this.stars[i].setImageResource(R.drawable.star_filled);
            } else {
                this.stars[i].setImageResource(R.drawable.star_empty);
            }

            // Cria a animação de escala
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0.8f, 2f, // fator inicial e final horizontal
                    0.8f, 2f, // fator inicial e final vertical
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setDuration(550); // 550ms

            // Aplica animação
            this.stars[i].startAnimation(scaleAnimation);

            // Após um tempo, passa para a pergunta
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Esconde o telefone e as estrelas e mostra a pergunta
                llTelefone.setVisibility(View.GONE);
                llNota.setVisibility(View.GONE);
                llPergunta.setVisibility(View.VISIBLE);
            }, 1000); // 1s após clique
        }
    }

    /**
     * Checks the name again, then a minimum raw length of 2, then blankness, before starting the
     * background send; any failure shows a message and leaves the screen open.
     */
    public void cmdEnviarHomenagem() {

        if (isPalavrao(edtNome.getText().toString().toLowerCase().split(" ")) ) {
            Toast.makeText(this, "Homenagem Recusada !!! ", Toast.LENGTH_SHORT).show();
        } else {

            String lsNome = edtNome.getText().toString();

            if (lsNome.length() < 2) {

                mostrarToastGrande(Display_ColetarDados.this, " Por favor informe seu nome Completo. ", "VERMELHO");

            } else {
                if (lsNome.trim().equals("")) {
                    Toast.makeText(this, "Você deve informar seu nome!", Toast.LENGTH_SHORT).show();
                } else {
                    EnviarImagemWhatsapp EnviarMsg = new EnviarImagemWhatsapp();
                    EnviarMsg.execute();
                }
            }
        }
    }

    /**
     * Picks the first installed voice whose locale equals the default and whose name contains
     * "female"; if none matches, the engine's current voice stays.
     */
    private void setVozFeminina() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Set<Voice> vozes = tts.getVoices();
            for (Voice voz : vozes) {
                Locale loc = voz.getLocale();
                if (loc.equals(Locale.getDefault()) && voz.getName().toLowerCase().contains("female")) {
                    tts.setVoice(voz);
                    break;
                }
            }
        }
    }

    /**
     * QUEUE_FLUSH drops anything still being spoken; from API 21 the call also carries the
     * utterance id "tts1".
     */
    private void falarTexto(String texto) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(texto, TextToSpeech.QUEUE_FLUSH, null, "tts1");
        } else {
            tts.speak(texto, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    // --------------------------------------------------------
    // Faz detecção do tocar na tela, para fechar app por tempo
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            OcultarBarraNavegacao();
        }
    }

    private void iniciarContadorInatividade() {
        handler.postDelayed(fecharTelaRunnable, TEMPO_INATIVIDADE);
    }

    /**
     * Removing the pending run before posting keeps a single deadline, 60 seconds after the latest
     * touch.
     */
    private void resetarContadorInatividade() {
        handler.removeCallbacks(fecharTelaRunnable);
        handler.postDelayed(fecharTelaRunnable, TEMPO_INATIVIDADE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        resetarContadorInatividade(); // Reseta o tempo a cada toque na tela
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(fecharTelaRunnable); // Cancela o timer se o app for fechado antes
        database.close();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }


    // -----------------------------------------------------------------------------------------------------

    // Método para ocultar barras de navegação
    private void OcultarBarraNavegacao() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * Decodes the file to a Bitmap and re-encodes it as PNG before Base64; the quality value 100
     * has no effect on PNG.
     */
    private String ImageToBase64encode(String ImagePath) {
        File imagefile = new File(ImagePath);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imagefile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file is missing, fis stays null and the exception is only printed; decodeStream
        // then gives no bitmap and an empty text is returned.
        Bitmap bm = BitmapFactory.decodeStream(fis);
        try {
            if (fis != null) fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        // Base64.DEFAULT wraps lines, so the newlines are removed to keep the data URI a single
        // JSON string.
        return encImage.replaceAll("\\n", "");
    }

    private boolean isPalavrao(String[] palavras) {
        // Lista de palavras proibidas

        List<String> palavrasProibidas = Arrays.asList( "gorda","magrelo", "magrela", "ladrao", "bandido", "foi tarde", "buceta", "ladrão", "ladrao", "ladra", "roubava", "rouba", "safado", "safada", "viado", "puta", "vale", "vai tomar", "vergonha", "valia", "nada", "tomar", "toma");

        // Verifica cada palavra
        for (String palavra : palavras) {
            if (palavrasProibidas.contains(palavra.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is created through mHandler, on the thread that built this activity, so it can be
     * requested from any thread.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                mProgressDialog = ProgressDialog.show(Display_ColetarDados.this, getString(R.string.title_please_wait), message, true);

            }

        });

    }

    private void showProgress(final int resId) {
        showProgress(getString(resId));
    }

    /**
     * Goes through the same handler as showProgress, so a dismiss posted after a show runs after
     * it.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                mProgressDialog.dismiss();

            }

        });

    }

    /**
     * Runs the save and send after the question is answered: a progress dialog first, then the
     * insert and the HTTP call off the main thread, then a message and finish().
     */
    private class EnviarImagemWhatsapp extends AsyncTask<String, String, String> {

        String msg, messageId, NrEnvio, Retorno, Status, NrTelefoneCompleto;

        @Override
        protected void onPreExecute() {
            showProgress("Registrando homenagem... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {

            // The date uses an English locale so digits are ASCII; the time uses the device
            // default, e.g. "14:05".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = new Date();
            String data = dateFormat.format(date);

            Calendar now = Calendar.getInstance();
            String Hora = new SimpleDateFormat("HH:mm").format(now.getTime());

            // Stored as for example "(11)9-1234-5678", and sent below with the "55" country prefix
            // as "55(11)9-1234-5678".
            NrTelefoneCompleto ="(" + edtDDDTelefone.getText().toString() + ")" + edtTelefone.getText().toString();

            try {
                ContentValues values = new ContentValues();
                values.put("ObituarioId", ObituarioId);
                values.put("NomeObito", NomeObito);
                values.put("Data", data);
                values.put("Hora", Hora);
                values.put("Nome", edtNome.getText().toString());
                values.put("Tipo", TipoHomenagem);
                values.put("Telefone", NrTelefoneCompleto);
                // Every new row is written with "VER" in the WhatsApp column.
                values.put("WhatsApp", "VER");
                values.put("AgenteId", AgenteId);
                values.put("TotemId", TotemId);
                values.put("Resposta", Resposta);
                values.put("Avaliacao", Avaliacao);

                // insertOrThrow raises on failure, which skips the HTTP send entirely and lands in
                // the catch that sets msg.
                conn.insertOrThrow("tblHomenagens", null, values);



                OkHttpClient client = new OkHttpClient().newBuilder().build();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", "55" + NrTelefoneCompleto);
                // The image goes as a PNG data URI; an empty ImagemBase64 still sends the prefix.
                jsonObject.put("image", "data:image/png;base64," + ImagemBase64);
                jsonObject.put("caption", "A família de *" + NomeObito + "* \n e o Memorial Exemplo agradecem, de coração, " + "cada homenagem deixada aqui." + "\n" + "Seu carinho é um gesto de amor que conforta e abraça quem hoje sente a dor da saudade." + "\uD83D\uDD4A\uFE0F" + " ");
                System.out.println("Retorno envio 1: " + jsonObject);

                MediaType mediaType = MediaType.parse("application/json");
                RequestBody body = RequestBody.create(mediaType, String.valueOf(jsonObject));
                okhttp3.Request request = new Request.Builder()
                        .url(APIW_Endereco + "/send-image")
                        .method("POST", body)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Client-Token", APIW_Token)
                        .build();

                // execute() blocks, which is allowed here because doInBackground runs on a worker
                // thread.
                Response response = client.newCall(request).execute();
                // peekBody copies up to 200 KB without consuming the body, so it can be read again
                // for parsing on the next lines.
                Retorno = response.peekBody(200 * 1024).string();

                try {
                    JSONObject jsonObj = new JSONObject(response.peekBody(200 * 1024).string());
                    // A messageId key marks success; a non-JSON body is only logged, msg stays
                    // null and the visitor still sees the thanks.
                    if (jsonObj.has("messageId")) {
                        Status = "ENVIADO";

                        messageId = jsonObj.getString("messageId");
                        System.out.println("Retorno envio 3: " + messageId);
                    } else {
                        Status = "NAO ENVIADO";
                        System.out.println("Retorno envio 4: ");
                    }
                } catch (JSONException err) {
                    System.out.println("Retorno ERRO jspon " + err.getMessage());
                }
                response.close();


            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Retorno ERRO 2 " + e.getMessage());
                msg = "Falha ao enviar a homenagem: " + e.getMessage();
            }

            // msg is null unless the insert or the send threw; onPostExecute then shows it instead
            // of the thanks.
            return msg;
        }

        @Override
        protected void onPostExecute(String erro) {
            System.out.println("Retorno envio final : ");
            dismissProgress();

            if (erro != null) {
                mostrarToastGrande(Display_ColetarDados.this, erro, "VERMELHO");
            } else {
                mostrarToastGrande(Display_ColetarDados.this, "A família agradece sua presença, seu carinho e sua lembrança neste momento. ", "VERDE");
            }

            finish();
        }
    }

    /**
     * Builds the toast from custom_toast so the text can be large and the border coloured; it
     * always shows for LENGTH_LONG.
     */
    public void mostrarToastGrande(Context contexto, String mensagem, String Tipo) {
        LayoutInflater inflater = LayoutInflater.from(contexto);
        View layout = inflater.inflate(R.layout.custom_toast, null);


        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(mensagem);

        // Obter o LinearLayout pelo seu ID
        LinearLayout minhaLayout = layout.findViewById(R.id.llFundo);

        // Any type other than exactly "VERDE" gets the red border.
        if (Tipo.equals("VERDE")) {
            minhaLayout.setBackgroundResource(R.drawable.borda_verde);
        } else {
            minhaLayout.setBackgroundResource(R.drawable.borda_arredondada_vermelha);
        }



        Toast toast = new Toast(contexto);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);


        toast.show();
    }

    /**
     * Closes the screen without saving; the timer is cancelled in onDestroy.
     */
    public void Voltar(View v) {
        finish();
    }

}
