/*
 * Lists agents read from the remote MySQL table Agente, sorted by name, and returns the one the
 * user taps to the activity that started this one. onCreate starts the CarregarAgente task, which
 * fills itemArrayList over JDBC in the background. On the UI thread the task then either binds
 * MyAppAdapter to the ListView or shows a connection error toast. itemArrayList is shared by the
 * task, the adapter and the click handler, so a tapped row's position indexes straight into it.
 * The progress dialog is opened and closed through Handler posts.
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

import fendafen.com.totemvelorio.Objetos.PonteAgente;
import fendafen.com.totemvelorio.Utilitarios.DBConection;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Agente_Pesquisa extends Activity implements AdapterView.OnItemClickListener {


    /**
     * Created while the activity is constructed on the main thread, so its posts run there; show
     * and dismiss are queued in that order, so mProgressDialog is assigned before dismiss runs.
     */
    private final Handler mHandler = new Handler();
    DBConection dbConection;
    ListView listView;

    //Adapter
    private ArrayList<PonteAgente> itemArrayList;
    private MyAppAdapter myAppAdapter;
    /**
     * Written by doInBackground and read in onPostExecute to choose between binding the list and
     * showing the error toast.
     */
    private boolean success = false;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agente__pesquisa);

        dbConection = new DBConection();
        listView = (ListView) findViewById(R.id.lvAgente);
        itemArrayList = new ArrayList<PonteAgente>();
        // The task runs asynchronously, so the list is empty until onPostExecute binds the
        // adapter; the listener can be attached right after.
        new CarregarAgente().execute();
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Valid because the adapter is built on this same list object, so row position N is
        // itemArrayList element N.
        PonteAgente agente = itemArrayList.get(position);

        Intent intent = new Intent();
        // The caller reads these two extras from the RESULT_OK intent to learn which agent was
        // picked.
        intent.putExtra("Chave_AgenteId", agente.getAgenteId());
        intent.putExtra("Chave_Nome", agente.getAgente());
        setResult(RESULT_OK, intent);
        finish();

    }

    private class CarregarAgente extends AsyncTask<String, String, String> {

        /**
         * Stays null on success and on a null connection; holds a message only for the
         * empty-result and exception paths.
         */
        String msg;
        String query = "";

        protected void onPreExecute() {
            showProgress("Carregando Agentes... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection connection = null;
            try {
                // Loading the driver class registers the MySQL driver with JDBC before a
                // connection is opened.
                Class.forName("com.mysql.jdbc.Driver");
                // A null connection sets success false with msg left null, so the list stays empty
                // and onPostExecute shows the connection error.
                connection = dbConection.CON(Agente_Pesquisa.this);

                if (connection == null) {
                    success = false;
                } else {
                    String sqlQuery = "SELECT * FROM Agente ORDER BY Agente";
                    Statement st = connection.createStatement();
                    ResultSet rs = st.executeQuery(sqlQuery);

                    if (rs != null) {
                        while (rs.next()) {
                            PonteAgente agente = new PonteAgente();
                            // If one row's columns fail to read, that row is logged and skipped,
                            // and the loop goes on with the next row.
                            try {
                                agente.setAgenteId(rs.getString("AgenteId"));
                                agente.setAgente(rs.getString("Agente"));
                                agente.setLocal(rs.getString("Local"));
                                itemArrayList.add(agente);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Also set when the query returns zero rows; the list then shows empty and
                        // no error toast appears.
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter writer = new StringWriter();
                // Turns the full stack trace into text so it can be returned as msg.
                e.printStackTrace(new PrintWriter(writer));
                msg = writer.toString();
                success = false;
            } finally {
                // Runs on every path, including when connection is still null.
                dbConection.Fechar(connection);
            }
            return msg;
        }

        protected void onPostExecute(final String msg) {

            dismissProgress();
            if (success) {

                try {
                    // Passes the same list instance, not a copy, so the adapter and onItemClick
                    // agree on positions.
                    myAppAdapter = new MyAppAdapter(itemArrayList, Agente_Pesquisa.this);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ex) {
                }

            } else {
                // Every failure path shows this same fixed text, whatever msg holds.
                Toast.makeText(Agente_Pesquisa.this, "Erro de conexao com o servidor", Toast.LENGTH_LONG).show();
            }

        }

    }


    public class MyAppAdapter extends BaseAdapter {

        /**
         * Caches a row's text views in the view's tag so recycled rows skip findViewById.
         */
        public class ViewHolder {

            TextView tvNome, tvCidade;
            LinearLayout linha;
            String AgenteId;
        }

        public List<PonteAgente> lista;

        public Context context;
        ArrayList<PonteAgente> arraylist;

        /**
         * arraylist is a separate copy of the rows taken at construction; getCount and getView
         * read lista instead.
         */
        private MyAppAdapter(List<PonteAgente> lista, Context context) {
            this.lista = lista;
            this.context = context;
            arraylist = new ArrayList<>();
            arraylist.addAll(lista);
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the agent; onItemClick reads the agent from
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

            final ViewHolder viewHolder;
            // A null convertView means a new row must be inflated and given a holder; otherwise
            // the recycled row's tag already holds one.
            if (convertView == null) {


                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_doiscampos, parent, false);
                // configure view holder

                viewHolder = new ViewHolder();
                viewHolder.tvNome = (TextView) rowView.findViewById(R.id.tvCampo1);
                viewHolder.tvCidade =  (TextView) rowView.findViewById(R.id.tvCampo2);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.AgenteId = lista.get(position).getAgenteId();
            // Concatenating with "" turns a null name into the text "null" instead of passing null
            // to setText.
            viewHolder.tvNome.setText("" + lista.get(position).getAgente());
            viewHolder.tvCidade.setText("" + lista.get(position).getLocal());

            return rowView;
        }

    }

    private void showProgress(String m) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog = ProgressDialog.show(Agente_Pesquisa.this, Agente_Pesquisa.this.getString(R.string.title_please_wait),
                            m, true);
                }
            });
    }

    /**
     * Resolves a string resource id and delegates to the String overload.
     */
    private void showProgress(int id) {

            showProgress(getString(id));

    }

    private void dismissProgress() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });

    }

}
