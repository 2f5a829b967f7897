/*
 * Lists every record of the ObituarioOnLine MySQL table and acts on a tapped row according to the
 * "Chave_Tipo" extra the caller passed. onCreate starts CarregarObituarios, which queries the
 * table off the main thread into itemArrayList and then binds that same list to MyAppAdapter, so a
 * tapped position indexes straight into the loaded records. In "CADASTRO" mode a tap opens
 * ObituarioCadastro with the record. In "TV" mode the user must first confirm a count in
 * AbrirPainelTV; after that each tap fills the next slot of ArrayObituario, and the final tap
 * reads the display time. QuantidadeVideos separately saves a number to the default shared
 * preferences, and the progress dialog is opened and closed through one Handler.
 */
package fendafen.com.totemvelorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.totemvelorio.Objetos.ObtuarioOnline;
import fendafen.com.totemvelorio.Utilitarios.DBConection;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ObituarioCadastroAlterar extends Activity implements AdapterView.OnItemClickListener {

    DBConection dbConection;
    ListView listView;
    Button btoPainelTV;
    EditText edtTempo;
    TextView tvMinutos;
    Button btQuantVideos;

    private MyAppAdapter myAppAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Created on the main thread while the activity is constructed, so every runnable posted to it
     * runs on the main thread.
     */
    private final Handler mHandler = new Handler();
    private ArrayList<ObtuarioOnline> itemArrayList;
    /**
     * Written by the background task and read in onPostExecute to choose between binding the list
     * and showing the connection error toast.
     */
    private boolean success = false;

    /**
     * Taken from the "Chave_Tipo" extra: "TV" shows the panel controls and enables slot filling,
     * while "CADASTRO" makes a tap open the record in ObituarioCadastro.
     */
    String QuemAbriu;
    String MensagemSelecionada = "";
    /**
     * Stays 0 until the count dialog is confirmed; a TV tap is refused while it is 0 and once
     * every slot is filled.
     */
    int PegaQuantidadeObituario;
    /**
     * Ids of the chosen records in tap order, sized by the confirmed count; Arrayposition is the
     * index of the next empty slot and equals the array length once the selection is complete.
     */
    String[] ArrayObituario;
    int Arrayposition = 0;
    /**
     * Display time in milliseconds, recomputed from edtTempo only when the last selection slot is
     * filled.
     */
    int TempoObituario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obituario_cadastro_alterar);

        dbConection = new DBConection();
        listView = findViewById(R.id.lvObito);
        btoPainelTV = findViewById(R.id.btoPainelTv);
        edtTempo = findViewById(R.id.edtTempo);
        tvMinutos = findViewById(R.id.tvMinutos);
        btQuantVideos = findViewById(R.id.btQuantVideos);

        // The field and TempoObituario start in step: "4" minutes and 240000 ms, which is 4 ×
        // 60000.
        edtTempo.setText("4");
        TempoObituario = 240000;


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            QuemAbriu = extras.getString("Chave_Tipo");
        }

        // QuemAbriu has to be set here; any value other than "TV" hides the panel button, the time
        // field, the minutes label and the video count button.
        if (QuemAbriu.equals("TV")) {
            btoPainelTV.setVisibility(View.VISIBLE);
            edtTempo.setVisibility(View.VISIBLE);
            tvMinutos.setVisibility(View.VISIBLE);
            btQuantVideos.setVisibility(View.VISIBLE);
        } else {
            btoPainelTV.setVisibility(View.GONE);
            edtTempo.setVisibility(View.GONE);
            tvMinutos.setVisibility(View.GONE);
            btQuantVideos.setVisibility(View.GONE);
        }



        itemArrayList = new ArrayList<>();

        // The query runs on a background thread; the click listener is set right away, but rows
        // only appear once onPostExecute installs the adapter.
        new CarregarObituarios().execute("");
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a request 10 that ends with RESULT_OK stores the returned "Chave_Mensagem" text and
        // echoes it in a toast; any other result is ignored.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                MensagemSelecionada = data.getStringExtra("Chave_Mensagem");
                Toast.makeText(this, "" + MensagemSelecionada, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // itemArrayList is the list the adapter displays, so position i is the tapped record.
        ObtuarioOnline item = itemArrayList.get(i);
        if (QuemAbriu.equals("CADASTRO")) {
            // The record goes to ObituarioCadastro under the "OBITO" key, and this screen finishes
            // right after launching it.
            Intent it = new Intent(this, ObituarioCadastro.class);
            it.putExtra("OBITO", item);
            startActivityForResult(it, 1);
            finish();
        }

        if (QuemAbriu.equals("TV")) {
            if (PegaQuantidadeObituario == 0 || Arrayposition == PegaQuantidadeObituario) {
                Toast.makeText(this, "Atenção você deve informar a quantidade de obituários!!!", Toast.LENGTH_SHORT).show();
            } else {
                // Every tap fills the next slot, so tapping the same row twice stores its id
                // twice. Once all PegaQuantidadeObituario slots are full, taps are refused until
                // the count dialog starts a new selection.
                ArrayObituario[Arrayposition] = item.getId();
                Arrayposition = Arrayposition + 1;
                Toast.makeText(this, "Obituário selecionado: " + item.getNomeObito(), Toast.LENGTH_SHORT).show();
                // The time is read only once the last slot is filled. The field holds minutes, so
                // "4" gives 240000 ms; an empty field keeps the time already set.
                if (PegaQuantidadeObituario == Arrayposition) {

                    // Example: a time field of "0" sets TempoObituario to 0, so the next completed
                    // selection takes the else branch and restores 240000 ms without reading the
                    // field.
                    if (TempoObituario > 0) {
                        try {
                            TempoObituario = Integer.parseInt(String.valueOf(edtTempo.getText())) * 60000;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        TempoObituario = (60000 * 4);
                    }
                }

            }

        }
    }

    /**
     * Asks how many records the TV panel will show; the choice takes effect only when OK is
     * pressed with a parsable number, and Cancel leaves the current selection untouched.
     */
    public void AbrirPainelTV(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Informe quantos obituarios deseja mostrar!");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The input is number-only; an empty field leaves the selection as it was, and a
                // count of 0 keeps TV taps blocked.
                try {
                    PegaQuantidadeObituario = Integer.parseInt(String.valueOf(input.getText()));
                } catch (NumberFormatException e) {
                    return;
                }

                // A new array replaces the old one and Arrayposition goes back to 0, so any
                // earlier picks are discarded; for example, a count of 3 makes the next three TV
                // taps fill indexes 0, 1 and 2.
                ArrayObituario = new String[PegaQuantidadeObituario];
                Arrayposition = 0;
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Asks for a video count and stores it as an int under "QuantidadeVideos" in the app's default
     * shared preferences.
     */
    public void QuantidadeVideos(View v) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Informe quantos videos!");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ObituarioCadastroAlterar.this);
                SharedPreferences.Editor editor = sharedPref.edit();
                try {
                    // Parsing happens before commit, so empty or non-numeric input returns without
                    // writing anything and the stored value stays as it was.
                    editor.putInt("QuantidadeVideos", Integer.parseInt(String.valueOf(input.getText())));
                } catch (NumberFormatException e) {
                    return;
                }
                // commit writes the change to storage synchronously before returning.
                editor.commit();

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        builder.show();

    }

    private void showProgress(final String message) {
        // Posting through mHandler lets this be called from any thread; this form of
        // ProgressDialog.show makes a dialog the user cannot cancel, so it stays until
        // dismissProgress runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(ObituarioCadastroAlterar.this, getString(R.string.title_please_wait),
                        message, true);

            }
        });
    }

    private void showProgress(final int message) {
        showProgress(getString(message));
    }

    private void dismissProgress() {
        // mProgressDialog is set by the runnable that showProgress posted; both go through the
        // same handler queue, so that runnable has already run when this one does.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    public void abreEscolherMensagem(View view) {
    }

    /**
     * Loads every obituary off the main thread: onPreExecute opens the progress dialog,
     * doInBackground fills itemArrayList, and onPostExecute closes the dialog and either binds the
     * list or shows an error toast.
     */
    private class CarregarObituarios extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Obituário... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                // Loads the MySQL JDBC driver class by name before the connection is requested; if
                // the class is absent, the ClassNotFoundException lands in the catch below and
                // success becomes false.
                Class.forName("com.mysql.jdbc.Driver");

                con = dbConection.CON(ObituarioCadastroAlterar.this);
                if (con == null) {
                    // No connection leaves msg null and success false, so the list stays empty
                    // and onPostExecute shows the connection error.
                    success = false;
                } else {

                    // Clearing first means that running the task again replaces the rows rather
                    // than appending duplicates.
                    itemArrayList.clear();
                    // MySQL returns dates already formatted as dd/mm/yyyy and times as HH:mm under
                    // the aliases read below, so the rows need no parsing on the device; the
                    // newest DataObito comes first.
                    String query = "SELECT *,  TIME_FORMAT(HorarioSepultamento,'%H:%i') AS HrSepultamento, DATE_FORMAT(DataObito,'%d/%m/%Y') AS DtObito, DATE_FORMAT(DataSepultamento,'%d/%m/%Y') AS DtSepultamento, DATE_FORMAT(DataNascimento,'%d/%m/%Y') AS DtNascimento," +
                            "  TIME_FORMAT(HorarioVelorioInicio,'%H:%i') AS HrVelorioInicio,   TIME_FORMAT(HorarioVelorioFim,'%H:%i') AS HrVelorioFim " +
                            "     FROM ObituarioOnLine ORDER BY DataObito DESC";

                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    if (rs != null) { // if resultset not null, I add items to itemArraylist using class created
                        while (rs.next()) {
                            // An exception while reading one row drops only that row; the loop
                            // moves on and the load still counts as successful.
                            try {
                                ObtuarioOnline itm = new ObtuarioOnline();

                                itm.setId(rs.getString("ObituarioId"));
                                itm.setNomeObito(rs.getString("NomeObito"));
                                itm.setConhecidocomo(rs.getString("ConhecidoComo"));
                                itm.setDataObito(rs.getString("DtObito"));
                                itm.setIdade(rs.getString("Idade"));
                                itm.setVelorioLocal(rs.getString("LocalVelorio"));
                                itm.setCidadeSepultamento(rs.getString("CidadeSepultamento"));
                                itm.setSepultamentoLocal(rs.getString("LocalSepultamento"));
                                itm.setHorarioSepultamento(rs.getString("HrSepultamento"));
                                itm.setDataSepultamento(rs.getString("DtSepultamento"));
                                itm.setNumeroSalaVelorio(rs.getString("LocalVelorioSala"));
                                itm.setDataNascimento(rs.getString("DtNascimento"));
                                itm.setHoraInicioVelorio(rs.getString("HrVelorioInicio"));
                                itm.setHoraFimVelorio(rs.getString("HrVelorioFim"));
                                itm.setVelorioOnLine(rs.getString("VelorioOnLine"));
                                itm.setSenhaVelorioOnLine(rs.getString("SenhaVelorioOnLine"));
                                itm.setEnderecoCamera(rs.getString("EnderecoCamera"));
                                itm.setReligiao(rs.getString("Religiao"));
                                itm.setSexo(rs.getString("Sexo"));
                                itm.setLocalVelorioTipo(rs.getString("TipoLocalVelorio"));
                                itm.setTotemId(rs.getString("TotemId"));
                                itm.setAgenteId(rs.getString("AgenteId"));
                                itm.setAgente(rs.getString("Agente"));
                                itm.setAssociado(rs.getString("Associado"));

                                itm.setImgUrl(rs.getString("CaminhoFoto"));


                                itemArrayList.add(itm);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            } finally {
                dbConection.Fechar(con);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            dismissProgress();
            // Only success decides the outcome; on failure the same fixed toast is shown for every
            // cause.
            if (success) {

                try {

                    myAppAdapter = new MyAppAdapter(itemArrayList, ObituarioCadastroAlterar.this);
                    listView.setAdapter(myAppAdapter);

                } catch (Exception ex) {

                }
            } else {
                Toast.makeText(ObituarioCadastroAlterar.this, "Erro de conexao com o servidor", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shows each record's name and death date; it keeps the passed list itself, so it displays the
     * same entries that onItemClick indexes.
     */
    public class MyAppAdapter extends BaseAdapter { // row views are cached through ViewHolder
        public Context context;
        public List<ObtuarioOnline> lista;
        ArrayList<ObtuarioOnline> arraylist;


        private MyAppAdapter(List<ObtuarioOnline> lista, Context context) {
            this.lista = lista;
            this.context = context;
            arraylist = new ArrayList<>();
            // arraylist is a copy that getCount and getView never read; they use the shared lista.
            arraylist.addAll(lista);
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds and caches the holder only when no recycled view is given, and every call
         * rewrites both texts, so a recycled row never keeps the previous record's values. A null
         * name shows as "null", because "" + null concatenates to that text.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            ViewHolder viewHolder = null;
            if (rowView == null) {

                LayoutInflater inflater = getLayoutInflater();

                // Inflating with attachToRoot false lets the ListView add the row itself while the
                // parent still supplies the layout parameters.
                rowView = inflater.inflate(R.layout.linha_obituario_alterar, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textName = rowView.findViewById(R.id.txtNome);
                viewHolder.txtDataObito = rowView.findViewById(R.id.txtDataObito);
                rowView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) rowView.getTag();
            }

            viewHolder.textName.setText("" + lista.get(position).getNomeObito());
            viewHolder.txtDataObito.setText("" + lista.get(position).getDataObito());
            viewHolder.ObituarioId = lista.get(position).getId();

            return rowView;
        }

        public class ViewHolder {
            TextView textName;
            TextView txtCidadeSepultamento;
            TextView txtDataObito;
            ImageView imageView;
            String ObituarioId;
            LinearLayout linha;
        }

    }
}
