/*
 * Lists every row of the Totem table and returns the one the user taps to the calling activity.
 * onCreate starts CarregarTotem, which shows a progress dialog, reads all rows into itemArrayList
 * on a background thread, then dismisses the dialog and binds MyAppAdapter to that same list.
 * onItemClick reads the tapped PonteTotem from itemArrayList, puts its id, name, location and
 * agent fields into a result Intent with RESULT_OK, and finishes.
 */
package fendafen.com.totemvelorio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.totemvelorio.Objetos.PonteTotem;
import fendafen.com.totemvelorio.Utilitarios.DBConection;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Totem_Pesquisa extends Activity implements AdapterView.OnItemClickListener {
    DBConection dbConection;

    ListView listView;
    private ArrayList<PonteTotem> itemArrayList;
    private MyAppAdapter myAppAdapter;

    private boolean success = false;

    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totem__pesquisa);

        dbConection = new DBConection();
        listView = (ListView) findViewById(R.id.lvTotem);

        itemArrayList = new ArrayList<PonteTotem>();

        new CarregarTotem().execute("");

        // Taps can arrive only after onPostExecute has set an adapter, so itemArrayList is filled
        // by then.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // position indexes itemArrayList directly; this lines up with the rows because the
        // adapter's lista is this same list object.
        PonteTotem totem = itemArrayList.get(position);

        Intent intent = new Intent();

        intent.putExtra("Chave_TotemId", totem.getTotemId());

        intent.putExtra("Chave_Nome", totem.getTotemNome());

        intent.putExtra("Chave_Local", totem.getLocal());

        intent.putExtra("Chave_AgenteId", totem.getAgenteId());

        intent.putExtra("Chave_Agente", totem.getAgente());


        // The caller receives these extras in its activity result; finish() is what delivers it.
        setResult(RESULT_OK, intent);

        finish();


    }

    private class CarregarTotem extends AsyncTask<String, String, String> {
        String msg;


        @Override
        protected void onPreExecute() {
            // Posted to mHandler, so the dialog appears on a later turn of the main loop rather
            // than inside this call.
            showProgress("Carregando Totens... Aguarde...");


        }

        @Override
        protected String doInBackground(String... params) {

            Connection con = null;
            try {
                Class.forName("com.mysql.jdbc.Driver");
                con = dbConection.CON(Totem_Pesquisa.this);
                if (con == null) {
                    success = false;
                } else {
                    // Sorts by the Totem name descending, so for example "Sala B" is listed before
                    // "Sala A".
                    String query = "SELECT * FROM Totem ORDER BY Totem DESC";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    if (rs != null) {
                        // A row whose column reads throw is skipped: the item is built but not
                        // added, and the loop goes on to the next row.
                        while (rs.next()) {


                            PonteTotem item = new PonteTotem();

                            try {

                                item.setTotemId(rs.getString("TotemId"));
                                item.setTotemNome(rs.getString("Totem"));
                                item.setLocal(rs.getString("Local"));
                                item.setAgenteId(rs.getString("AgenteId"));
                                item.setAgente(rs.getString("Agente"));

                                itemArrayList.add(item);

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        // Set even when the table has no rows, which gives an empty list and no
                        // error toast.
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
            // Both this and showProgress post to the same main-thread handler, so the dismiss runs
            // after the dialog was created and mProgressDialog is already set.
            dismissProgress();

            if (success == true) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, Totem_Pesquisa.this);
                    listView.setAdapter(myAppAdapter);

                } catch (Exception ex) {
                }
            } else {
                // Shown for a null connection, a missing driver or any query failure, since each
                // leaves success false.
                Toast.makeText(Totem_Pesquisa.this, "Erro de conexao com o servidor", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * mHandler was created on the main thread, so the dialog is built there; mProgressDialog is
     * assigned only when the posted runnable runs.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            public void run() {

                mProgressDialog = ProgressDialog
                        .show(Totem_Pesquisa.this,
                                getString(R.string.title_please_wait), message, true);

            }

        });
    }

    private void showProgress(int resId) {
        showProgress(getString(resId));
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();

            }
        });
    }


    /**
     * lista is the activity's list itself and drives the count and row binding; arraylist is a
     * separate copy taken when the adapter is built.
     */
    public class MyAppAdapter extends BaseAdapter {

        public List<PonteTotem> lista;

        public Context context;
        ArrayList<PonteTotem> arraylist;

        private MyAppAdapter(List<PonteTotem> lista, Context context) {
            this.lista = lista;
            this.context = context;
            arraylist = new ArrayList<PonteTotem>();
            arraylist.addAll(lista);
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the PonteTotem; onItemClick gets the item from
            // itemArrayList instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder in its tag, so inflation and view
            // lookups happen only for new rows.
            if (rowView == null) {

                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_taxas, parent, false);
                // configure view holder
                viewHolder = new ViewHolder();



                viewHolder.tvNome = (TextView) rowView.findViewById(R.id.tvDescricao);
                viewHolder.tvCidade = (TextView) rowView.findViewById(R.id.tvValorRecebido);

                rowView.setTag(viewHolder);
            } else viewHolder = (ViewHolder) rowView.getTag();

            viewHolder.TotemId = lista.get(position).getTotemId();

            // Concatenating with "" turns a null name or location into the text "null" instead of
            // clearing the label.
            viewHolder.tvNome.setText("" + lista.get(position).getTotemNome());
            viewHolder.tvCidade.setText(""   + lista.get(position).getLocal());

            return rowView;
        }

        public class ViewHolder { // caches the row's views to avoid repeated findViewById
            String TotemId;
            LinearLayout linha;
            TextView tvNome;
            TextView tvCidade;
        }
    }
}
