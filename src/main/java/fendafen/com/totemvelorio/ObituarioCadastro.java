/*
 * Runs a form screen that creates, edits and deletes obituary rows in the MySQL table
 * ObituarioOnLine, which it reaches over JDBC from background AsyncTasks. onCreate sets up input
 * masks, date defaults and listeners. When the launching intent carries an OBITO extra,
 * preencheDados fills the form and switches TipoEnvio from CADASTRO to ALTERACAO, so Cadastrar
 * runs AtualizarDados (UPDATE) instead of EnviarDados (INSERT). Picker screens for room, totem and
 * agent, and the crop screen, all report back through onActivityResult. A cropped photo is
 * uploaded under the obituary id, so PegaNumeroObituario must first derive ObituarioId as the
 * highest stored id plus one. Activity fields such as CaminhoImagem, AgenteId, EnderecoCamera and
 * ObituarioId are shared state that the tasks read when they build their SQL.
 */
package fendafen.com.totemvelorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.mysql.jdbc.Connection;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fendafen.com.totemvelorio.Objetos.ObtuarioOnline;
import fendafen.com.totemvelorio.Utilitarios.ConverterDataParaMySql;
import fendafen.com.totemvelorio.Utilitarios.DBConection;
import fendafen.com.totemvelorio.Utilitarios.ImageFilePath;
import fendafen.com.totemvelorio.Utilitarios.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ObituarioCadastro extends Activity {
    /**
     * Created on the thread that builds the activity, the main thread. showProgress and
     * dismissProgress post through it, so dialog work runs there in the order it was posted.
     */
    private final Handler mHandler = new Handler();
    Button cmdEnviar;
    EditText edtCidadeSepultamento, edtNomeObito, edtConhecidoComo, edtDataObito, edtIdade, edtLocalVelorio, edtLocalSepultamento, edtHoraSepultamento, edtDataSepultamento, edtDataNascimento, edtHoraInicioVelorio, edtHoraFimVelorio,tvSalaVelorio;
    TextView tvSenhaVelorioOnline;
    Spinner spnSexo, spnReligiao, spnLocalVelorio;
    LinearLayout llSalaVelorio, llReligiao;
    ToggleButton tbVelorioOnLine,tbAssociado;
    public static final int REQUEST_PERMISSIONS_CODE = 128;
    DBConection dbConection;
    /**
     * Next free obituary number, computed by scanning the table in PegaNumeroObituario and again
     * in EnviarDados before the INSERT.
     */
    int NumeradorObito;
    /**
     * TipoEnvio is either CADASTRO or ALTERACAO and decides which task Cadastrar starts.
     * Notificado, Associado and VelorioOnLine hold SIM or NAO. ObituarioId names the uploaded
     * photo and is the key for deletion. NumeradorObitoString is the key used by the UPDATE.
     */
    String  NumeradorObitoString, dataatual, Notificado,ObituarioId,Associado,AgenteId,TipoEnvio,Token,StatusAppGerente,VelorioOnLine,EmpresaId,ArquivoFoto;
    public static Connection connSql;
    /**
     * Today's date, set in onCreate with mm kept 1-based. The two date pickers use these values as
     * their starting date and subtract 1 from mm.
     */
    private Integer dia, mm, yy;
    private Uri picUri;
    final int CAMERA_CAPTURE = 1;
    final int PIC_CROP = 2;
    String CaminhoSD = Environment.getExternalStorageDirectory().toString() + '/';
    /**
     * Public URL of the obituary photo, written to the CaminhoFoto column. It stays empty for a
     * new record until imageUpload succeeds, and is loaded from the record when editing.
     */
    String CaminhoImagem = "";
    /**
     * Camera address taken from the room picker result or from the loaded record. It is written as
     * text, so an unset value is stored as the string "null" by String.valueOf.
     */
    String EnderecoCamera = "";
    private ImageView imgPreview;
    private ProgressBar uploadProgress;
    private Context mCon;
    private Uri imgUrl;
    private ImageView verimagem;
    EditText tvTotem,tvAgente;
    /**
     * Host used both to build the upload URL and to build the public image URL after an upload
     * succeeds.
     */
    String ServidordeImagem = "servidor-imagens.example";
    private static final int CHOOSE_IMAGE = 3;
    private ObtuarioOnline obituarioOnline;
    File FileFinal;
    private Uri mImageUri;
    private ProgressDialog mProgressDialog;
    /**
     * Used by CriticaCampos only to test the death date; a null result from ConverterData marks
     * the field as invalid.
     */
    ConverterDataParaMySql converterDataParaMySql = new ConverterDataParaMySql();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the form: views, masks, default dates, focus and selection listeners, company id
        // from preferences, and edit mode when an OBITO extra is present.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_cadastro);

        dbConection = new DBConection();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorTopWave));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTopWave));
        }

        // dataatual is fixed when the screen is created, so calculaidade measures age up to the
        // day the form was opened, not the day it is saved.
        String pattern = "dd/MM/yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        dataatual = simpleDateFormat.format(Calendar.getInstance().getTime());

        edtNomeObito = (EditText) findViewById(R.id.edtNomeObito);
        edtConhecidoComo = (EditText) findViewById(R.id.edtConhecidoComo);
        edtDataObito = (EditText) findViewById(R.id.edtDataObito);
        edtIdade = (EditText) findViewById(R.id.edtIdade);
        edtLocalVelorio = (EditText) findViewById(R.id.edtLocalVelorio);
        edtLocalSepultamento = (EditText) findViewById(R.id.edtLocalSepultamento);
        edtCidadeSepultamento = (EditText) findViewById(R.id.edtCidadeSepultamento);
        edtDataSepultamento = (EditText) findViewById(R.id.edtDataSepultamento);
        edtHoraSepultamento = (EditText) findViewById(R.id.edtHoraSepultamento);
        imgPreview = (ImageView) findViewById(R.id.ivFoto);
        uploadProgress = (ProgressBar) findViewById(R.id.uploadProgress);
        verimagem = (ImageView) findViewById(R.id.imagemEnviada);
        cmdEnviar = (Button) findViewById(R.id.cmdEnviar);
        edtDataNascimento = (EditText) findViewById(R.id.edtDataNascimento);
        edtHoraInicioVelorio = (EditText) findViewById(R.id.edtHoraInicioVelorio);
        edtHoraFimVelorio = (EditText) findViewById(R.id.edtHoraFimVelorio);
        tvSalaVelorio = (EditText) findViewById(R.id.tvSalaVelorio);
        tvSenhaVelorioOnline = (TextView) findViewById(R.id.tvSenhaVelorioOnline);
        tbVelorioOnLine = (ToggleButton) findViewById(R.id.tbVelorioOnLine);
        tvTotem = (EditText) findViewById(R.id.tvTotem);
        tvAgente = (EditText) findViewById(R.id.tvAgente);
        tbAssociado = (ToggleButton) findViewById(R.id.tbAssociado);

        spnReligiao = (Spinner) findViewById(R.id.spnReligiao);
        spnSexo = (Spinner) findViewById(R.id.spnSexo);
        spnLocalVelorio = (Spinner) findViewById(R.id.spnLocalVelorio);
        llReligiao = (LinearLayout) findViewById(R.id.llReligiao);
        llSalaVelorio = (LinearLayout) findViewById(R.id.llSalaVelorio);
        // The room row stays hidden until the local spinner selects SALA VELORIO; the spinner
        // listener below toggles it.
        llSalaVelorio.setVisibility(View.GONE);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        // Masks with N slots accept digits and add the separators while typing, so the keys
        // 01021990 show as 01/02/1990, and 0930 in a time field shows as 09:30.
        SimpleMaskFormatter smf = new SimpleMaskFormatter("NN/NN/NNNN");
        SimpleMaskFormatter smfH = new SimpleMaskFormatter("NN:NN");
        MaskTextWatcher mtw = new MaskTextWatcher(edtDataObito, smf);
        edtDataObito.addTextChangedListener(mtw);
        mtw = new MaskTextWatcher(edtDataNascimento, smf);
        edtDataNascimento.addTextChangedListener(mtw);
        mtw = new MaskTextWatcher(edtHoraInicioVelorio, smfH);
        edtHoraInicioVelorio.addTextChangedListener(mtw);
        mtw = new MaskTextWatcher(edtHoraFimVelorio, smfH);
        edtHoraFimVelorio.addTextChangedListener(mtw);
        mtw = new MaskTextWatcher(edtHoraSepultamento, smfH);
        edtHoraSepultamento.addTextChangedListener(mtw);
        // The death and burial dates start as today; preencheDados overwrites both when an
        // existing record is being edited.
        edtDataObito.setText("" + formattedDate);
        edtDataSepultamento.setText("" + formattedDate);

        // When the birth date field loses focus with some text, the age field is filled from
        // calculaidade plus " ANOS". A date that does not parse only prints a stack trace, and the
        // age is left as it was.
        edtDataNascimento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (!hasFocus) {
                        if (!edtDataNascimento.getText().toString().trim().equalsIgnoreCase("")) {

                            try {
                                edtIdade.setText(calculaidade("" + edtDataNascimento.getText().toString(), dataatual) + " ANOS");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Company id from the default shared preferences, or an empty string if none was stored.
        // It is part of the upload directory and the image URL.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = prefs.getString("EmpresaId", "");
        TipoEnvio = "CADASTRO";

        // An OBITO extra puts the screen in edit mode. It must be a serialized ObtuarioOnline, and
        // preencheDados copies its values into the views and fields.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("OBITO")) {
                obituarioOnline = ( ObtuarioOnline ) extras.getSerializable("OBITO") ;
                preencheDados();
            }
        }

        final Calendar calendario = Calendar.getInstance();
        dia = calendario.get(Calendar.DAY_OF_MONTH);
        mm = calendario.get(Calendar.MONTH);
        yy = calendario.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 and becomes 3 here. DataObito and
        // DataSepultamento pass mm - 1 back to the picker.
        mm = mm + 1;
        if (mm == 13) {
            mm = 1;
        }
        hideSoftKeyboard();



        // Choosing SALA VELORIO shows the room row and, if no room is set yet, opens the room
        // search with request code 20. Any other choice hides the row and clears the room. Android
        // also delivers a selection when the spinner is first laid out, so this can run without a
        // user tap.
        spnLocalVelorio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = "" + spnLocalVelorio.getSelectedItem();
                if (selectedItem.equals("SALA VELORIO")) {
                    llSalaVelorio.setVisibility(View.VISIBLE);
                    if (tvSalaVelorio.getText().toString().trim().equalsIgnoreCase("")) {
                        Intent abre = new Intent(ObituarioCadastro.this, SalaCerimonial_Pesquisa.class);
                        startActivityForResult(abre, 20);
                    }
                } else {
                    llSalaVelorio.setVisibility(View.GONE);
                    tvSalaVelorio.setText("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Returns true between 21:00 and 08:00 of the following morning, both ends included. At 03:00
     * the window is yesterday 21:00 to today 08:00, so the result is true. At 22:00 the window is
     * today 21:00 to tomorrow 08:00, also true. At 12:00 the window is today 21:00 to tomorrow
     * 08:00, so the result is false.
     */
    public static boolean checkIfNight() {
        // Get current calendar instance
        Calendar c = Calendar.getInstance();
        // Before 08:00 the current night began on the previous evening, so the start is moved back
        // one day before the clock is set to 21:00.
        if (c.get(Calendar.HOUR_OF_DAY) < 8) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }

        // Set start time to 9pm
        c.set(Calendar.HOUR_OF_DAY, 21);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Set end time to 8am
        long startMillis = c.getTimeInMillis();
        // Adding 11 hours to 21:00 lands on 08:00 of the next day; Calendar carries the change of
        // day, month or year.
        c.add(Calendar.HOUR_OF_DAY, 11);
        long endMillis = c.getTimeInMillis();

        // Get current time, return true if is between start and end times
        // otherwise it's day and returns false
        long currentMillis = Calendar.getInstance().getTimeInMillis();
        return currentMillis >= startMillis && currentMillis <= endMillis;
    }


    /**
     * Opens the room search; its result arrives in onActivityResult under request code 20.
     */
    public void AbrirSalaCerimonial(View v) {
        Intent abre = new Intent(this, SalaCerimonial_Pesquisa.class);
        startActivityForResult(abre, 20);
    }

    /**
     * Opens the totem search; request code 21 returns the totem id and also its agent.
     */
    public void AbrirTotem(View v) {
        Intent abre = new Intent(this, Totem_Pesquisa.class);
        startActivityForResult(abre, 21);
    }
    /**
     * Opens the agent search; request code 22 returns the agent id and name.
     */
    public void AbrirAgente(View v) {
        Intent abre = new Intent(this, Agente_Pesquisa.class);
        startActivityForResult(abre, 22);
    }


    /**
     * Shows a random number from 0 to 9999 with no zero padding, so 42 appears as "42". The value
     * is saved as SenhaVelorioOnLine by the INSERT or the UPDATE.
     */
    public void GerarSenhaVelorio(View v) {
        SecureRandom rand = new SecureRandom();
        int number = rand.nextInt(10000);
        tvSenhaVelorioOnline.setText("" + number);
    }


    /**
     * Only acts when a view has focus, since the window token is taken from that view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }

    /**
     * Creates the Obituarios/fotoobituario folder under external storage when it is missing. A
     * toast appears only if mkdirs reports failure.
     */
    public void criarpastas() {
        // Criar o diretório onde serão salvas as fotos
        File diretorio = new File(Environment.getExternalStorageDirectory()
                + File.separator
                + "Obituarios"
                + "/fotoobituario");
        boolean sucesso = true;
        if (!diretorio.exists()) {
            sucesso = diretorio.mkdirs();
        }
        if (!sucesso) {
            Toast.makeText(ObituarioCadastro.this, "Erro ao Criar Diretorio de Fotos", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the dialog creation to mHandler. dismissProgress posts to the same queue, so a dismiss
     * posted after this always runs after mProgressDialog has been assigned.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ObituarioCadastro.this,
                        getString(R.string.title_please_wait),
                        message,
                        true);
            }
        });
    }

    private void showProgress(int messageResourceId) {
        showProgress(getString(messageResourceId));
    }

    /**
     * Dismisses whatever dialog the last showProgress stored. Each task pairs one showProgress in
     * onPreExecute with one dismissProgress in onPostExecute.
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
     * Copies the passed record into the views and fields, and switches the button text and
     * TipoEnvio to update mode. Any exception, for example a null flag compared with equals, is
     * only printed, and the steps after it are skipped.
     */
    private void preencheDados() {
        try {
            // The same record id feeds both keys. ObituarioId names the photo and is used for
            // deletion; NumeradorObitoString is the WHERE value in AtualizarDados.
            ObituarioId = obituarioOnline.getId();
            NumeradorObitoString = obituarioOnline.getId();
            edtNomeObito.setText(obituarioOnline.getNomeObito());
            edtConhecidoComo.setText(obituarioOnline.getConhecidocomo());
            edtDataObito.setText(obituarioOnline.getDataObito());
            edtIdade.setText(obituarioOnline.getIdade());
            edtLocalVelorio.setText(obituarioOnline.getVelorioLocal());
            edtLocalSepultamento.setText(obituarioOnline.getSepultamentoLocal());
            edtHoraSepultamento.setText(obituarioOnline.getHorarioSepultamento());
            edtDataSepultamento.setText(obituarioOnline.getDataSepultamento());
            edtCidadeSepultamento.setText(obituarioOnline.getCidadeSepultamento());
            edtDataNascimento.setText(obituarioOnline.getDataNascimento());
            edtHoraInicioVelorio.setText(obituarioOnline.getHoraInicioVelorio());
            edtHoraFimVelorio.setText(obituarioOnline.getHoraFimVelorio());
            // Spinner values are matched by text, ignoring case; a value that is not in the list
            // selects position 0.
            spnReligiao.setSelection(getSpinnerIndex(spnReligiao, obituarioOnline.getReligiao()));
            spnSexo.setSelection(getSpinnerIndex(spnSexo, obituarioOnline.getSexo()));
            spnLocalVelorio.setSelection(getSpinnerIndex(spnLocalVelorio, obituarioOnline.getLocalVelorioTipo()));
            tvTotem.setText(obituarioOnline.getTotemId());
            tvAgente.setText(obituarioOnline.getAgente());
            AgenteId = obituarioOnline.getAgenteId();
            CaminhoImagem = obituarioOnline.getImgUrl();
            cmdEnviar.setText("ATUALIZAR OBITUARIO");
            TipoEnvio = "ALTERACAO";
            // Only the exact text SIM turns the toggle on; any other value leaves it off.
            if(obituarioOnline.getVelorioOnLine().equals("SIM")){
                tbVelorioOnLine.setChecked(true);
            } else {
                tbVelorioOnLine.setChecked(false);
            }
            tvSenhaVelorioOnline.setText(obituarioOnline.getSenhaVelorioOnLine());
            tvSalaVelorio.setText(obituarioOnline.getNumeroSalaVelorio());
            EnderecoCamera = obituarioOnline.getEnderecoCamera();
            if (obituarioOnline.getAssociado().equals("SIM")) {
                tbAssociado.setChecked(true);
            } else {
                tbAssociado.setChecked(false);
            }

            // The saved photo URL is loaded, bypassing Picasso's memory and disk caches and scaled
            // to 480x480, whenever its length is not 1.
            if(CaminhoImagem.length() != 1){
                Picasso.with(this).load( CaminhoImagem).memoryPolicy( MemoryPolicy.NO_CACHE ).memoryPolicy( MemoryPolicy.NO_STORE  ).networkPolicy( NetworkPolicy.NO_STORE  ).networkPolicy(NetworkPolicy.NO_CACHE ).resize(480, 480).into(verimagem);
            }
        } catch (Exception ex) {
            System.out.println("erro preenche dados " + ex.getMessage());
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Entry point of the save button. CriticaCampos must return LIBERADO, and the age text must
     * contain a year or month word. Then TipoEnvio chooses an INSERT for CADASTRO or an UPDATE
     * otherwise.
     */
    public void Cadastrar(View v) {
        if (CriticaCampos().equals("LIBERADO")) {
            // The age is lowercased and split on single spaces. "27 ANOS" gives ["27", "anos"],
            // which passes; "27ANOS" gives one token and fails.
            if (isVerificaAnos(edtIdade.getText().toString().toLowerCase().split(" "))) {
                if (TipoEnvio.equals("CADASTRO")) {
                    new EnviarDados().execute("");
                } else {
                    new AtualizarDados().execute("");
                }
            } else {
                Toast.makeText(ObituarioCadastro.this, "A idade tem que conter a palavra ANOS !!! ", Toast.LENGTH_SHORT).show();
            }
        } else {
            mostrarToastGrande(ObituarioCadastro.this, "Faltando Dados Verifique!");
        }
    }

    /**
     * Shows a long toast whose view is inflated from toast_personalizado with the message placed
     * in toast_text, so the text can be larger than in a default toast.
     */
    public void mostrarToastGrande(Context contexto, String mensagem) {
        // Inflar o layout do toast personalizado
        LayoutInflater inflater = LayoutInflater.from(contexto);
        View layout = inflater.inflate(R.layout.toast_personalizado, null);

        // Configurar o texto do toast
        TextView text = layout.findViewById(R.id.toast_text);
        text.setText(mensagem);

        // Criar um objeto Toast personalizado
        Toast toast = new Toast(contexto);

        // Definir a duração do toast
        toast.setDuration(Toast.LENGTH_LONG);

        // Definir o layout do toast
        toast.setView(layout);

        // Exibir o toast
        toast.show();
    }

    /**
     * Checks the required fields and marks each failing one with an error background, plus an
     * error text for the text fields. It returns LIBERADO or PENDENTE. Every check runs, so all
     * problems are flagged together; the last failing field to call requestFocus keeps the focus.
     */
    public String CriticaCampos() {
        String Resultado = "PENDENTE";

        if (edtNomeObito.getText().toString().trim().equalsIgnoreCase("")) {
            edtNomeObito.setError("O nome do Óbito não pode ser nulo");
            edtNomeObito.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
            edtNomeObito.requestFocus();
            Resultado = "PENDENTE";
        } else {
            edtNomeObito.setBackgroundResource(R.drawable.borda_edittext);
            edtNomeObito.setError(null);
            // LIBERADO is set only when the name is filled. Every later check can only turn the
            // result back to PENDENTE, so an empty name always yields PENDENTE.
            Resultado = "LIBERADO";
        }
        if (edtDataObito.getText().toString().trim().equalsIgnoreCase("")) {
            edtDataObito.setError("A data do Óbito não pode ser nulo");
            edtDataObito.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
            edtDataObito.requestFocus();
            Resultado = "PENDENTE";
        } else {
            edtDataObito.setBackgroundResource(R.drawable.borda_edittext);
            edtDataObito.setError(null);

        }
        // A second check on the death date: text that ConverterData cannot turn into a value also
        // fails, even when the field is not empty.
        if (converterDataParaMySql.ConverterData(edtDataObito.getText().toString().trim()) == null) {
            edtDataObito.setError("A data do Óbito não pode ser nulo");
            edtDataObito.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
            edtDataObito.requestFocus();
            Resultado = "PENDENTE";
        } else {
            edtDataObito.setBackgroundResource(R.drawable.borda_edittext);
            edtDataObito.setError(null);

        }
        if (edtIdade.getText().toString().trim().equalsIgnoreCase("")) {
            edtIdade.setError("A Idade não pode ser nula");
            edtIdade.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
            edtIdade.requestFocus();
            Resultado = "PENDENTE";
        } else {
            edtIdade.setBackgroundResource(R.drawable.borda_edittext);
            edtIdade.setError(null);

        }
        if (edtDataSepultamento.getText().toString().trim().equalsIgnoreCase("")) {
            edtDataSepultamento.setError("A Data do Sepultamento não pode ser nulo");
            edtDataSepultamento.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
            edtDataSepultamento.requestFocus();
            Resultado = "PENDENTE";
        } else {
            edtDataSepultamento.setBackgroundResource(R.drawable.borda_edittext);
            edtDataSepultamento.setError(null);

        }
        // The spinners fail while their selected text is exactly SELECIONE.
        if (spnSexo.getSelectedItem().equals("SELECIONE")) {
            spnSexo.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
            spnSexo.requestFocus();
            Resultado = "PENDENTE";
        } else {
            spnSexo.setBackgroundResource(R.drawable.borda_edittext);
        }
        if (spnLocalVelorio.getSelectedItem().equals("SELECIONE")) {
            spnLocalVelorio.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
            spnLocalVelorio.requestFocus();
            Resultado = "PENDENTE";
        } else {
            spnLocalVelorio.setBackgroundResource(R.drawable.borda_edittext);
        }
        // The agent and totem fields are required only while visible; a hidden field is not
        // checked and keeps its previous styling.
        if ( tvAgente.getVisibility() == View.VISIBLE) {
            if (tvAgente.getText().toString().trim().equalsIgnoreCase("")) {
                tvAgente.setError("O Agente Resp. não pode ser nulo");
                tvAgente.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
                tvAgente.requestFocus();
                Resultado = "PENDENTE";
            } else {
                tvAgente.setBackgroundResource(R.drawable.borda_edittext);
                tvAgente.setError(null);

            }
        }
        if ( tvTotem.getVisibility() == View.VISIBLE) {
            if (tvTotem.getText().toString().trim().equalsIgnoreCase("")) {
                tvTotem.setError("O Totem. não pode ser nulo");
                tvTotem.setBackgroundResource(R.drawable.borda_edittext_erro_critico);
                tvTotem.requestFocus();
                Resultado = "PENDENTE";
            } else {
                tvTotem.setBackgroundResource(R.drawable.borda_edittext);
                tvTotem.setError(null);

            }
        }

        return Resultado;
    }

    public void EnviarNotificacao() {
        String NomeEnviar = "";
        if (spnSexo.getSelectedItem().equals("FEMININO")) {
        }
        if (("" + edtConhecidoComo.getText().toString().toUpperCase()).equals("")) {
            NomeEnviar = edtNomeObito.getText().toString().toUpperCase();
        } else {
            NomeEnviar = edtNomeObito.getText().toString().toUpperCase();
        }

    }

    /**
     * Opens ObituarioCadastroAlterar with Chave_Tipo set to CADASTRO and closes this screen right
     * after starting it.
     */
    public void Alteracao(View V) {
        Intent it = new Intent(ObituarioCadastro.this, ObituarioCadastroAlterar.class);
        Bundle param = new Bundle();
        param.putString("Chave_Tipo", "CADASTRO");
        it.putExtras(param);
        startActivityForResult(it, 1);
        finish();
    }

    /**
     * Date picker for the burial date, starting at today. DatePicker months are 0-based, so the
     * chosen month is increased by one before display.
     */
    public void DataSepultamento(View v) {
        DatePickerDialog mDatePicker = new DatePickerDialog(ObituarioCadastro.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int ano, int mes, int dia) {
                int m = mes + 1;
                if (m == 13) {
                    m = 1;
                }
                String day, me;
                // Day and month are padded to two digits, so 5 March 2024 is written as
                // 05/03/2024, which matches the dd/MM/yyyy parsing used elsewhere.
                day = String.format("%02d", dia);
                me = String.format("%02d", m);
                edtDataSepultamento.setText(day + "/" + me + "/" + ano);

            }
        }, yy, mm - 1, dia);

        mDatePicker.show();
    }

    /**
     * Same picker logic as DataSepultamento, writing into the death date field.
     */
    public void DataObito(View v) {
        DatePickerDialog mDatePicker = new DatePickerDialog(ObituarioCadastro.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int ano, int mes, int dia) {
                int m = mes + 1;
                if (m == 13) {
                    m = 1;
                }
                String day, me;
                day = String.format("%02d", dia);
                me = String.format("%02d", m);
                edtDataObito.setText(day + "/" + me + "/" + ano);


            }
        }, yy, mm - 1, dia);

        mDatePicker.show();
    }

    /**
     * Opens a share link with a fixed message through ACTION_VIEW. Only the second URI set on the
     * intent is used when the activity starts.
     */
    public void EnviarWhats(View view) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        String url = "";
        myIntent.setData(Uri.parse(url));
        url = "https://api.whatsapp.com/send?&text=Prezado Associados\nCarlos Mendes Silva";
        myIntent.setAction(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(url));
        startActivity(myIntent);

    }

    /**
     * Returns true as soon as any token, lowercased, is one of the listed words. Numbers and other
     * text are ignored, and an array without such a word returns false.
     */
    private boolean isVerificaAnos(String[] v1) {
        // The list also holds uppercase and capitalised forms, but each token is lowercased before
        // lookup, so only the lowercase entries can ever match.
        String[] v2 = {"ANO", "ANOS", "ano", "anos", "Mês", "Mes", "mes", "mês", "Meses", "meses"};

        List<String> list = Arrays.asList(v2);

        for (String s : v1) {

            // call contains method to check
            // whether the List contains a
            // specific string or not
            if (list.contains(s.toLowerCase())) {
                return true;
            }
        }

        return false;
    }


    /**
     * Asks for confirmation before ExcluirDados deletes the row whose id is ObituarioId;
     * cancelling only closes the dialog.
     */
    public void Exclusao(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ObituarioCadastro.this);
        builder.setTitle("Exclusão ");
        builder.setMessage("Deseja realmente exluir esse obituário");
        builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new ExcluirDados().execute("");
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Calls EnviarNotificacao when the death date is less than 5 days from now in either
     * direction, and then closes the screen. A date that does not parse shows a toast and keeps
     * the screen open.
     */
    public void Notificacao(View v) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = null;
            date1 = format.parse(edtDataObito.getText().toString());
            Calendar c = Calendar.getInstance();
            // The absolute value makes a date 3 days ahead count the same as one 3 days ago.
            long diffInMillisec = Math.abs(c.getTime().getTime() - date1.getTime());
            // DAYS.convert truncates, so 4 days and 23 hours counts as 4 and still passes the
            // under-5 test.
            long diffInDays = TimeUnit.DAYS.convert(diffInMillisec, TimeUnit.MILLISECONDS);
            if (diffInDays < 5) {
                EnviarNotificacao();
            }
            finish();
        } catch (ParseException e) {
            Toast.makeText(getApplicationContext(), "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The crop screen needs ObituarioId, because the uploaded file is named after it. With no id,
     * PegaNumeroObituario first derives the next number and then starts the same oval, 1:1,
     * 480x480 crop from its onPostExecute.
     */
    public void CarregarFoto(View v) {
        if (ObituarioId != null && !ObituarioId.isEmpty()) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.OVAL)
                    .setActivityTitle("Recortar Foto")
                    .setRequestedSize(480, 480)
                    .setAspectRatio(1, 1)
                    .start(this);
        } else {
            new PegaNumeroObituario().execute("");
        }
    }


    /**
     * Handles the three picker results and the crop result. Picker results are applied only on
     * RESULT_OK; a cancelled picker leaves the form unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 20) && (resultCode == RESULT_OK)) {
            tvSalaVelorio.setText(data.getStringExtra("Chave_NomeSala"));
            EnderecoCamera = data.getStringExtra("Chave_EnderecoCamera");
            // The room's address fills the wake location only if the user has not typed one.
            if (edtLocalVelorio.getText().toString().trim().equalsIgnoreCase("")){
                edtLocalVelorio.setText(data.getStringExtra("Chave_Endereco"));
            }
        }

        // A chosen totem also sets the agent id and name, replacing any agent picked earlier.
        if ((requestCode == 21) && (resultCode == RESULT_OK)) {
            tvTotem.setText(data.getStringExtra("Chave_TotemId"));
            AgenteId = data.getStringExtra("Chave_AgenteId");
            tvAgente.setText(data.getStringExtra("Chave_Agente"));
        }
        if ((requestCode == 22) && (resultCode == RESULT_OK)) {
            AgenteId = data.getStringExtra("Chave_AgenteId");
            tvAgente.setText(data.getStringExtra("Chave_Nome"));
        }

        // A successful crop is turned into a local file path and uploaded to uploads2.php as
        // ObituarioId + ".jpg". Errors are only printed, so a failed upload leaves CaminhoImagem
        // unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    imgUrl = result.getUri();
                    System.out.println("Retorno Crop 1 " + imgUrl);
                    String CaminhoArquivo = ImageFilePath.getPath(ObituarioCadastro.this, result.getUri());
                    System.out.println("Retorno Crop 2 " + CaminhoArquivo);
                    String url = "http://" + ServidordeImagem + "/uploads2.php";
                    System.out.println("Retorno Crop 3 " + url);
                    // The path is prefixed with "" so a null path becomes the text "null" rather
                    // than null.
                    imageUpload(""+CaminhoArquivo,url,ObituarioId  + ".jpg");
                }
            } catch (Exception ex) {
                System.out.println("Retorno Crop erro 1 " + ex.getMessage());
            }
        }
    }

    /**
     * Builds a crop intent for the given image: square aspect, 480x480 output, face detection off,
     * data returned in the result and also written back to the same URI. The result comes back
     * under PIC_CROP; if starting it throws, a toast shows the error.
     */
    public void cropFoto(Uri mImageCaptureUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(mImageCaptureUri, "image/*");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 480);
            cropIntent.putExtra("outputY", 480);
            cropIntent.putExtra("outputFormat", "JPG");
            cropIntent.putExtra("noFaceDetection", true);
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("output", mImageCaptureUri);
            startActivityForResult(cropIntent, PIC_CROP);
        } catch (Exception ex) {
            Toast.makeText(ObituarioCadastro.this, "erro " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            System.out.println("Erro corte  " + ex.getMessage());
        }
    }



    /**
     * Scales the image to a width of 480 pixels, keeps the aspect ratio, and overwrites the same
     * file as JPEG at quality 100. Any failure, such as an undecodable file, is only printed.
     */
    public void redimencionarfoto(String filePath) {
        try {
            int largura = 480; // largura final da imagem

            Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);

            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();

            float bitmapRatio = (float) width / (float) height;
            int finalWidth = largura;
            // altura proporcional, mantendo a largura fixa
            int finalHeight = Math.round(largura / bitmapRatio);

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, finalWidth, finalHeight, false);

            File file = new File(filePath);
            // The output stream opens the original path, so the source file is replaced by the
            // scaled version.
            FileOutputStream fos = new FileOutputStream(file);

            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();

            originalBitmap.recycle();
            resizedBitmap.recycle();
        } catch (Exception ex) {
            System.out.println("imagem erro redimencionar " + ex.getMessage());
        }

    }

    /**
     * Looks up the MIME type of the URI through the content resolver and maps it to a file
     * extension such as "jpg". The result can be null when the type is unknown.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }


    /**
     * Shows a toast that reports the result of checkIfNight.
     */
    public void VerificarHorario(View v) {
        if (checkIfNight() == false) {
           Toast.makeText(ObituarioCadastro.this, "Noite Falta", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ObituarioCadastro.this, "Noite Verdadeira", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the image as a multipart POST with the file field "image" and the text fields
     * diretorio and nomearquivo. A reply whose JSON message is "Imagem Recebida" points
     * CaminhoImagem at the stored copy and shows it. Every reply message, successful or not, is
     * shown in a toast.
     */
    private void imageUpload(final String caminhoArquivo,String url,String nomearquivo) {
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        System.out.println("Retorno Upload Response " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            String message = object.getString("message");
                            if (message.equals("Imagem Recebida")) {
                                // The public URL repeats the upload directory,
                                // /imagens/EmpresaId/obituario/, followed by ObituarioId.jpg. This
                                // value is what the INSERT or UPDATE later saves as CaminhoFoto.
                                String Caminhojpg = "http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/obituario/" + ObituarioId + ".jpg";
                                System.out.println("Retorno urlImagem " + Caminhojpg);
                                // All Picasso caches are skipped, so a replaced photo under the
                                // same file name is fetched again instead of shown from a stale
                                // copy.
                                Picasso.with(ObituarioCadastro.this).load(Caminhojpg).memoryPolicy(MemoryPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).resize(480, 480).into(verimagem);
                                CaminhoImagem = Caminhojpg;


                            }
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //getting error response from the server response
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        smr.addFile("image",caminhoArquivo);
        smr.addStringParam("diretorio", "/imagens/" + EmpresaId + "/obituario/");
        smr.addStringParam("nomearquivo", nomearquivo);
        // The request is queued on the app-wide Volley queue. The listeners run later on the main
        // thread, after onActivityResult has returned.
        MyApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Binds a dd/MM/yyyy text as an SQL DATE at the given index. Null, blank or unparsable text
     * binds SQL NULL instead of failing the statement.
     */
    private static void definirData(PreparedStatement stmt, int indice, String texto) throws SQLException {
        Date data = null;
        if (texto != null && !texto.trim().isEmpty()) {
            try {
                // SimpleDateFormat is lenient by default, so 31/02/2024 parses and rolls over to
                // 02/03/2024 rather than being rejected.
                data = new SimpleDateFormat("dd/MM/yyyy").parse(texto.trim());
            } catch (ParseException e) {
                data = null;
            }
        }
        if (data != null) {
            stmt.setDate(indice, new java.sql.Date(data.getTime()));
        } else {
            stmt.setNull(indice, Types.DATE);
        }
    }

    /**
     * Returns the first position whose text equals myString, ignoring case, or 0 when nothing
     * matches or the spinner is empty.
     */
    private int getSpinnerIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns "RECEM NASCIDO" for gaps of up to 31 days; otherwise it returns the whole number of
     * years, counting 365.25 days per year. Both dates must be dd/MM/yyyy, or a ParseException is
     * thrown to the caller.
     */
    public static String calculaidade(String dataNasc, String dataatual) throws ParseException {

        int meses, anos;
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date d1 = myFormat.parse(dataNasc);

        myFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date d2 = myFormat.parse(dataatual);
        long diff = d2.getTime() - d1.getTime();

        System.out.println("Days: "
                + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        // The millisecond gap becomes whole days, truncated; a birth date after the reference date
        // gives a negative count and therefore takes the RECEM NASCIDO branch.
        int intervalo = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);


        String resultado;
        if (intervalo <= 31) {
            resultado = "RECEM NASCIDO";
        } else {
            // For 10000 days: 10000 / 365.25 = 27.38, which truncates to 27, so the result is
            // "27", and the focus listener shows "27 ANOS".
            Double anosexato = intervalo / 365.25;
            anos = anosexato.intValue();

            Double meses_exato = (anosexato - anos) * 12;
            meses = meses_exato.intValue();

            resultado = anos + "";

            return resultado;
        }

        return resultado;
    }

    /**
     * Looks for a row in Administradores with this Token and Status LIBERADO, and sets
     * StatusAppGerente to LIBERADO or BLOQUEADO. onPostExecute then starts the INSERT or the
     * UPDATE exactly as Cadastrar does. The returned text is the stack trace when a step throws,
     * otherwise null.
     */
    private class VerificadorDePermissoes extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            PreparedStatement stmt;
            ResultSet rs;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                java.sql.Connection connection = dbConection.CON(ObituarioCadastro.this);
                if (connection != null) {
                    String query = "SELECT * FROM Administradores Where Token=? AND Status='LIBERADO'";
                    stmt = connection.prepareStatement(query);
                    stmt.setString(1, String.valueOf(Token));
                    rs = stmt.executeQuery();
                    if (rs != null) {
                        if (rs.next()) {
                            StatusAppGerente = "LIBERADO";
                        } else {
                             StatusAppGerente = "BLOQUEADO";
                        }
                    }
                }
                connection.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();

            }

            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            // StatusAppGerente is set only when the query ran, so this comparison depends on
            // doInBackground reaching the query.
            if (StatusAppGerente.equals("LIBERADO")) {
                if (TipoEnvio.equals("CADASTRO")) {
                    new EnviarDados().execute("");
                } else {
                    new AtualizarDados().execute("");
                }
            } else {
                Toast.makeText(ObituarioCadastro.this, "Você não tem permissão para essa função", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Derives the next obituary number and stores it in ObituarioId, so a new record can have its
     * photo named before it is saved. On success onPostExecute opens the crop screen.
     */
    private class PegaNumeroObituario extends AsyncTask<String, String, String> {
        String mensagem = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            showProgress("Gerando Nr Obituario... Aguarde...");
        }

        @Override
        protected void onPostExecute(String mensagem) {
            dismissProgress();
            Toast.makeText(ObituarioCadastro.this, mensagem, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setActivityTitle("Recortar Foto")
                        .setRequestedSize(480, 480)
                        .setAspectRatio(1, 1)
                        .start(ObituarioCadastro.this);
            }
        }

        @Override
        protected String doInBackground(String... params) {


                java.sql.Connection connection = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    connection = dbConection.CON(ObituarioCadastro.this);
                    if (connection == null) {
                        mensagem = "Erro de conexao com o servidor";
                    } else {


                        // Reads every row and keeps the largest ObituarioId, parsed as an integer,
                        // then adds 1. Ids 3, 7 and 5 give 8; an empty table gives 1. An id that
                        // is not a number throws and reports "Exceptions rec".
                        PreparedStatement comando = connection.prepareStatement("SELECT * FROM ObituarioOnLine");
                        ResultSet res = comando.executeQuery();
                        if (res.last()) {
                            NumeradorObito = Integer.parseInt(res.getString("ObituarioId"));
                            while (res.previous()) {
                                NumeradorObito = Math.max(NumeradorObito, Integer.parseInt(res.getString("ObituarioId")));
                            }
                            NumeradorObito = NumeradorObito + 1;
                        } else {
                            NumeradorObito = 1;
                        }
                        ObituarioId = String.valueOf(NumeradorObito);
                        mensagem = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException ex) {
                    isSuccess = false;
                    mensagem = "Exceptions Class " + ex.getMessage();
                } catch (SQLException e) {
                    isSuccess = false;
                    mensagem = "Exceptions Sql " + e.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    mensagem = "Exceptions rec " + ex.getMessage();
                } finally {
                    // The connection is released in finally, whether the scan succeeds or throws.
                    dbConection.Fechar(connection);
                }

            return mensagem;
        }
    }

    /**
     * Inserts a new row from the form. The next id is derived again in the same way, and the
     * notification flag is worked out from the death date and the time of day. On success the
     * screen closes.
     */
    private class EnviarDados extends AsyncTask<String, String, String> {
        String mensagem = "";
        Boolean isSuccess = false;
        /**
         * These two values are read when the task is constructed on the main thread, before
         * doInBackground runs.
         */
        String NomeObt = edtNomeObito.getText().toString();
        String dtob = edtDataObito.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Enviando Obituario... Aguarde...");
        }

        @Override
        protected void onPostExecute(String mensagem) {
            dismissProgress();
            Toast.makeText(ObituarioCadastro.this, mensagem, Toast.LENGTH_SHORT).show();
            // After a save, a death date less than 5 days away either way triggers
            // EnviarNotificacao outside the 21:00–08:00 window; at night a toast says
            // notifications were not sent. The screen closes in both cases.
            if (isSuccess) {
                boolean Noite = checkIfNight();
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                Date date1 = null;
                try {
                    date1 = format.parse(edtDataObito.getText().toString());
                    Calendar c = Calendar.getInstance();
                    long diffInMillisec = Math.abs(c.getTime().getTime() - date1.getTime());
                    long diffInDays = TimeUnit.DAYS.convert(diffInMillisec, TimeUnit.MILLISECONDS);
                    if (diffInDays < 5) {
                        if (Noite == false) {
                            EnviarNotificacao();
                            Notificado = "SIM";
                        }else {
                            Notificado = "NAO";
                            Toast.makeText(ObituarioCadastro.this, "Notificações não enviadas, horario nao permitido!!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    finish();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Guards against a blank name or death date even though CriticaCampos normally checks
            // both first.
            if (NomeObt.trim().equals("") || dtob.trim().equals(""))
                mensagem = "Você deve informa o nome do Obito";
            else {
                java.sql.Connection connection = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    connection = dbConection.CON(ObituarioCadastro.this);
                    if (connection == null) {
                        mensagem = "Erro de conexao com o servidor";
                    } else {


                        // Same max-plus-one scan as PegaNumeroObituario; the number found here
                        // becomes the inserted ObituarioId.
                        PreparedStatement comando = connection.prepareStatement("SELECT * FROM ObituarioOnLine");
                        ResultSet res = comando.executeQuery();
                        if (res.last()) {
                            NumeradorObito = Integer.parseInt(res.getString("ObituarioId"));
                            while (res.previous()) {
                                NumeradorObito = Math.max(NumeradorObito, Integer.parseInt(res.getString("ObituarioId")));
                            }
                            NumeradorObito = NumeradorObito + 1;
                        } else {
                            NumeradorObito = 1;
                        }
                        // The toggles are stored as SIM or NAO text.
                        if(tbVelorioOnLine.isChecked()){
                            VelorioOnLine = "SIM";
                        } else {
                            VelorioOnLine = "NAO";
                        }
                        if (tbAssociado.isChecked()) {
                            Associado = "SIM";
                        } else {
                            Associado = "NAO";
                        }

                        // Stored Notificado follows the same rule as onPostExecute: SIM only when
                        // the death date is less than 5 whole days away and checkIfNight is false.
                        // For a death 2 days ago saved at 14:00 the value is SIM; the same save at
                        // 23:00 gives NAO.
                        long diasObito = TimeUnit.DAYS.convert(Math.abs(Calendar.getInstance().getTime().getTime() - new SimpleDateFormat("dd/MM/yyyy").parse(dtob).getTime()), TimeUnit.MILLISECONDS);
                        Notificado = (diasObito < 5 && !checkIfNight()) ? "SIM" : "NAO";
                        // Twenty-eight columns with twenty-eight placeholders; the setString and
                        // definirData calls below must keep this column order.
                        String SQL = "INSERT INTO ObituarioOnLine (" +
                                "VersaoApp, " +
                                "ObituarioId," +
                                "NomeObito, " +
                                "ConhecidoComo, " +
                                "DataObito, " +
                                "LocalVelorio, " +
                                "LocalSepultamento, " +
                                "CidadeSepultamento, " +
                                "HorarioSepultamento, " +
                                "DataSepultamento, " +
                                "CaminhoFoto, " +
                                "Idade, " +
                                "Token, " +
                                "DataNascimento, " +
                                "HorarioVelorioInicio," +
                                "HorarioVelorioFim, " +
                                "LocalVelorioSala, " +
                                "VelorioOnLine, " +
                                "SenhaVelorioOnLine, " +
                                "EnderecoCamera, " +
                                "Notificado, " +
                                "Religiao, " +
                                "Sexo, " +
                                "TipoLocalVelorio, " +
                                "Associado," +
                                "TotemId," +
                                "AgenteId, " +
                                "Agente " +
                                ") values (" +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?," +
                                "?" +
                                ")";
                        PreparedStatement insercao = connection.prepareStatement(SQL);
                        // The application version string resource is stored with every new row.
                        insercao.setString(1, getString(R.string.VersaoApp));
                        insercao.setString(2, String.valueOf(NumeradorObito));
                        insercao.setString(3, edtNomeObito.getText().toString().toUpperCase());
                        insercao.setString(4, edtConhecidoComo.getText().toString().toUpperCase());
                        // Death, burial and birth dates go through definirData, so any of them
                        // that is blank or unparsable is stored as NULL.
                        definirData(insercao, 5, edtDataObito.getText().toString());
                        insercao.setString(6, edtLocalVelorio.getText().toString().toUpperCase());
                        insercao.setString(7, edtLocalSepultamento.getText().toString().toUpperCase());
                        insercao.setString(8, edtCidadeSepultamento.getText().toString().toUpperCase());
                        insercao.setString(9, edtHoraSepultamento.getText().toString());
                        definirData(insercao, 10, edtDataSepultamento.getText().toString());
                        // CaminhoImagem is whatever the last successful upload or the loaded
                        // record set; with no upload it is the empty string it started with.
                        insercao.setString(11, String.valueOf(CaminhoImagem));
                        insercao.setString(12, edtIdade.getText().toString().toUpperCase());
                        insercao.setString(13, String.valueOf(Token));
                        definirData(insercao, 14, edtDataNascimento.getText().toString());
                        insercao.setString(15, edtHoraInicioVelorio.getText().toString());
                        insercao.setString(16, edtHoraFimVelorio.getText().toString());
                        // The room name is stored with a trailing space appended.
                        insercao.setString(17, tvSalaVelorio.getText().toString() + " ");
                        insercao.setString(18, String.valueOf(VelorioOnLine));
                        insercao.setString(19, tvSenhaVelorioOnline.getText().toString());
                        insercao.setString(20, String.valueOf(EnderecoCamera));
                        insercao.setString(21, String.valueOf(Notificado));
                        insercao.setString(22, String.valueOf(spnReligiao.getSelectedItem()));
                        insercao.setString(23, String.valueOf(spnSexo.getSelectedItem()));
                        insercao.setString(24, String.valueOf(spnLocalVelorio.getSelectedItem()));
                        insercao.setString(25, String.valueOf(Associado));
                        insercao.setString(26, tvTotem.getText().toString());
                        insercao.setString(27, String.valueOf(AgenteId));
                        insercao.setString(28, tvAgente.getText().toString());
                        // The INSERT runs after all 28 parameters are bound; any SQL error falls
                        // through to the SQLException branch and the message is shown in the
                        // toast.
                        insercao.executeUpdate();
                        mensagem = "Dados Enviadas com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException ex) {
                    isSuccess = false;
                    mensagem = "Exceptions Class " + ex.getMessage();
                } catch (SQLException e) {
                    isSuccess = false;
                    mensagem = "Exceptions Sql " + e.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    mensagem = "Exceptions rec " + ex.getMessage();
                } finally {
                    dbConection.Fechar(connection);
                }
            }
            return mensagem;
        }
    }

    /**
     * Deletes the row whose ObituarioId matches the current record, and closes the screen on
     * success.
     */
    private class ExcluirDados extends AsyncTask<String, String, String> {
        String mensagem = "";
        Boolean isSuccess = false;

        @Override
        protected void onPreExecute() {
            showProgress("Excluindo Obituario... Aguarde...");
        }

        @Override
        protected void onPostExecute(String mensagem) {
            dismissProgress();
            Toast.makeText(ObituarioCadastro.this, mensagem, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                java.sql.Connection connection = dbConection.CON(ObituarioCadastro.this);
                if (connection == null) {
                    mensagem = "Erro de conexao com o servidor";
                } else {
                    String query = "DELETE FROM ObituarioOnLine WHERE ObituarioId = ?";
                    PreparedStatement exclusao = connection.prepareStatement(query);
                    // ObituarioId is set by preencheDados or PegaNumeroObituario; when neither has
                    // run it is null and String.valueOf turns it into the text "null".
                    exclusao.setString(1, String.valueOf(ObituarioId));
                    exclusao.executeUpdate();
                    mensagem = "Dados Excluidos com Sucesso!!!";
                    isSuccess = true;
                }
            } catch (ClassNotFoundException ex) {
                isSuccess = false;
                mensagem = "Exceptions Class " + ex.getMessage();
            } catch (SQLException e) {
                isSuccess = false;
                mensagem = "Exceptions Sql " + e.getMessage();
            } catch (Exception ex) {
                isSuccess = false;
                mensagem = "Exceptions rec " + ex.getMessage();
            }

            return mensagem;
        }
    }

    /**
     * Updates the loaded record from the form with one UPDATE, keyed on NumeradorObitoString from
     * preencheDados. On success the screen closes.
     */
    private class AtualizarDados extends AsyncTask<String, String, String> {
        String mensagem = "";
        Boolean isSuccess = false;
        /**
         * Read at construction on the main thread, as in EnviarDados.
         */
        String NomeObt = edtNomeObito.getText().toString();
        String dtob = edtDataObito.getText().toString();

        @Override
        protected void onPreExecute() {
            showProgress("Atualizando Obituario... Aguarde...");
        }

        @Override
        protected void onPostExecute(String mensagem) {
            dismissProgress();
            Toast.makeText(ObituarioCadastro.this, mensagem, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                finish();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (NomeObt.trim().equals("") || dtob.trim().equals(""))
                mensagem = "Você deve informa o nome do Obito";
            else {
                java.sql.Connection connection = null;
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    connection = dbConection.CON(ObituarioCadastro.this);
                    if (connection == null) {
                        mensagem = "Erro de conexao com o servidor";
                    } else {
                        if(tbVelorioOnLine.isChecked()){
                            VelorioOnLine = "SIM";
                        } else {
                            VelorioOnLine = "NAO";
                        }
                        if (tbAssociado.isChecked()) {
                            Associado = "SIM";
                        } else {
                            Associado = "NAO";
                        }
                        // Twenty-four SET columns plus the WHERE key make 25 placeholders; the
                        // binding order below follows this list.
                        String SQL = "UPDATE ObituarioOnLine SET " +
                                "NomeObito=?," +
                                "ConhecidoComo=?," +
                                "DataObito=?," +
                                "Idade=?," +
                                "LocalVelorio=?," +
                                "LocalSepultamento=?," +
                                "CidadeSepultamento=?," +
                                "HorarioSepultamento=?," +
                                "DataSepultamento=?," +
                                "DataNascimento=?," +
                                "LocalVelorioSala=?," +
                                "HorarioVelorioInicio=?," +
                                "HorarioVelorioFim=?," +
                                "Religiao=?," +
                                "Sexo=?," +
                                "TipoLocalVelorio=?," +
                                "VelorioOnLine=?," +
                                "SenhaVelorioOnLine=?," +
                                "EnderecoCamera=?," +
                                "Associado=?," +
                                "TotemId=?," +
                                "AgenteId=?," +
                                "Agente=?," +
                                "CaminhoFoto=? " +
                                "WHERE ObituarioId = ?";
                        PreparedStatement atualizacao = connection.prepareStatement(SQL);
                        // Only the name and age are uppercased here; the other text fields are
                        // stored exactly as typed, unlike the INSERT, which also uppercases
                        // nickname, places and city.
                        atualizacao.setString(1, edtNomeObito.getText().toString().toUpperCase());
                        atualizacao.setString(2, edtConhecidoComo.getText().toString());
                        definirData(atualizacao, 3, edtDataObito.getText().toString());
                        atualizacao.setString(4, edtIdade.getText().toString().toUpperCase());
                        atualizacao.setString(5, edtLocalVelorio.getText().toString());
                        atualizacao.setString(6, edtLocalSepultamento.getText().toString());
                        atualizacao.setString(7, edtCidadeSepultamento.getText().toString());
                        atualizacao.setString(8, edtHoraSepultamento.getText().toString());
                        definirData(atualizacao, 9, edtDataSepultamento.getText().toString());
                        definirData(atualizacao, 10, edtDataNascimento.getText().toString());
                        atualizacao.setString(11, tvSalaVelorio.getText().toString());
                        atualizacao.setString(12, edtHoraInicioVelorio.getText().toString());
                        atualizacao.setString(13, edtHoraFimVelorio.getText().toString());
                        atualizacao.setString(14, String.valueOf(spnReligiao.getSelectedItem()));
                        atualizacao.setString(15, String.valueOf(spnSexo.getSelectedItem()));
                        atualizacao.setString(16, String.valueOf(spnLocalVelorio.getSelectedItem()));
                        atualizacao.setString(17, String.valueOf(VelorioOnLine));
                        atualizacao.setString(18, tvSenhaVelorioOnline.getText().toString());
                        atualizacao.setString(19, String.valueOf(EnderecoCamera));
                        atualizacao.setString(20, String.valueOf(Associado));
                        atualizacao.setString(21, tvTotem.getText().toString());
                        atualizacao.setString(22, String.valueOf(AgenteId));
                        atualizacao.setString(23, tvAgente.getText().toString());
                        atualizacao.setString(24, String.valueOf(CaminhoImagem));
                        // The WHERE key comes from the record loaded in preencheDados; the value
                        // ObituarioId has at this point is not used.
                        atualizacao.setString(25, String.valueOf(NumeradorObitoString));
                        // executeUpdate is not checked for a row count, so an id that matches no
                        // row still reports success.
                        atualizacao.executeUpdate();
                        mensagem = "Dados Atualizados com Sucesso!!!";
                        isSuccess = true;
                    }
                } catch (ClassNotFoundException ex) {
                    isSuccess = false;
                    mensagem = "Exceptions Class " + ex.getMessage();
                } catch (SQLException e) {
                    isSuccess = false;
                    mensagem = "Exceptions Sql " + e.getMessage();
                } catch (Exception ex) {
                    isSuccess = false;
                    mensagem = "Exceptions rec " + ex.getMessage();
                } finally {
                    dbConection.Fechar(connection);
                }
            }
            return mensagem;
        }
    }
}
