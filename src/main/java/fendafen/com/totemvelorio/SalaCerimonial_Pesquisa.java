/*
 * Loads every row of the salacerimonial table off the main thread, lists each room's name and
 * city, and returns the tapped room to the calling activity. CarregarSalas fills itemArrayList,
 * which MyAppAdapter displays directly and onItemClick reads by position, so a tap index matches a
 * loaded room. The progress dialog is opened and closed through one main-thread Handler, so the
 * show posted before loading runs before the dismiss posted after it.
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

import fendafen.com.totemvelorio.Objetos.PonteSalaCerimonial;
import fendafen.com.totemvelorio.Utilitarios.DBConection;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SalaCerimonial_Pesquisa extends Activity implements AdapterView.OnItemClickListener {
    DBConection dbConection;
    ListView listView;

    private MyAppAdapter myAppAdapter;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();
    /**
     * Shared by the loader, the adapter and the click handler; positions in it are the list
     * positions on screen.
     */
    private ArrayList<PonteSalaCerimonial> itemArrayList;
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sala_cerimonial__pesquisa);

        dbConection = new DBConection();
        listView = (ListView)findViewById(R.id.lvSala);

        itemArrayList = new ArrayList<>();

         // The list has no rows until onPostExecute sets the adapter, so onItemClick only runs
         // against loaded rooms.
         new CarregarSalas().execute("");
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PonteSalaCerimonial item = itemArrayList.get(i);

        // The result Intent carries the name, address and camera address under "Chave_" keys; the
        // caller receives it with RESULT_OK once this activity finishes.
        Intent it = new Intent();
        // putting value
        it.putExtra("Chave_NomeSala", item.getNomeSala());
        it.putExtra("Chave_Endereco", item.getEndereco());
        it.putExtra("Chave_EnderecoCamera", item.getEnderecoCamera());

        // send data to parent activity.
        setResult(RESULT_OK, it);
        finish();
    }

    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(SalaCerimonial_Pesquisa.this, getString(R.string.title_please_wait),
                        message, true);

            }
        });
    }

    private void showProgress(final int message) {
        showProgress(getString(message));
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    private class CarregarSalas extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Carregando Salas... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                // Loads the MySQL JDBC driver class before the connection is requested; a missing
                // class or a failed query ends in the catch, which sets success false and keeps
                // the stack trace text in msg.
                Class.forName("com.mysql.jdbc.Driver");

                con = dbConection.CON(SalaCerimonial_Pesquisa.this);
                if (con == null) {
                    success = false;
                } else {
                    // Rows come in reverse alphabetical order of NomeSala; for example, a room
                    // named "B" is listed above one named "A".
                    String query = "SELECT * FROM salacerimonial ORDER BY NomeSala DESC";

                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    if (rs != null) { // if resultset not null, I add items to itemArraylist using class created
                        while (rs.next()) {
                            // A failing row is skipped and the rest still load; success stays true
                            // as long as the query itself ran.
                            try {
                                PonteSalaCerimonial itm = new PonteSalaCerimonial();
                                itm.setSalaId(rs.getString("SalaId"));
                                itm.setNomeSala(rs.getString("NomeSala"));
                                itm.setEnderecoCamera(rs.getString("EnderecoCamera"));
                                itm.setCidade(rs.getString("Cidade"));
                                itm.setEndereco(rs.getString("Endereco"));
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
            // Only success decides the outcome: true binds the filled list, and false shows one
            // fixed connection error toast for any cause.
            if (success) {

                try {

                    myAppAdapter = new MyAppAdapter(itemArrayList, SalaCerimonial_Pesquisa.this);
                    listView.setAdapter(myAppAdapter);

                } catch (Exception ex) {

                }
            } else {
                Toast.makeText(SalaCerimonial_Pesquisa.this, "Erro de conexao com o servidor", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Shows each room's name and city in the linha_taxas row layout; it keeps the passed list
     * itself rather than a copy, so it displays exactly what onItemClick indexes.
     */
    public class MyAppAdapter extends BaseAdapter { // row views are cached through ViewHolder
        public Context context;
        public List<PonteSalaCerimonial> lista;

        private MyAppAdapter(List<PonteSalaCerimonial> lista, Context context) {
            this.lista = lista;
            this.context = context;
            // arraylist is a separate copy taken at construction; getCount and getView read lista
            // instead.
            arraylist = new ArrayList<>();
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
         * A new row is inflated and given a ViewHolder only when no recycled view is passed;
         * otherwise the holder is taken from the tag. Both texts are set on every call, so
         * recycled rows show the current room, and a null city displays as "null" because of the
         * "" + concatenation.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            ViewHolder viewHolder = null;
            if (rowView == null) {

                LayoutInflater inflater = getLayoutInflater();

                rowView = inflater.inflate(R.layout.linha_taxas, parent, false);
                viewHolder = new ViewHolder();
                // In this layout the tvDescricao view carries the room name and tvValorRecebido
                // carries the city.
                viewHolder.tvNome = rowView.findViewById(R.id.tvDescricao);
                viewHolder.tvCidade = rowView.findViewById(R.id.tvValorRecebido);
                rowView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) rowView.getTag();
            }

            viewHolder.tvNome.setText("" + lista.get(position).getNomeSala());
            viewHolder.tvCidade.setText("" + lista.get(position).getCidade());
            viewHolder.EnderecoCamera = lista.get(position).getEnderecoCamera();

            return rowView;
        }

        public class ViewHolder {
            TextView tvNome;
            String EnderecoCamera;
            TextView tvCidade;
            LinearLayout linha;
        }


        ArrayList<PonteSalaCerimonial> arraylist;

    }



}
