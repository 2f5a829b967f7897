/*
 * Runs the device's start screen: it reads the device settings saved in default SharedPreferences,
 * adds four columns to tblHomenagens, and shows a logo taken from external storage. If the device
 * is not activated, it opens BoasVindas. Otherwise it locks the screen orientation and fills a
 * ViewPager with menu cards chosen by device type. Tapping a card maps its title to an action
 * code, and that code opens another screen or starts ListarImagens. ListarImagens POSTs to a web
 * service and starts a file download for each image address the service returns, with a progress
 * dialog shown and dismissed through one Handler.
 */
package fendafen.com.totemvelorio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fendafen.com.totemvelorio.DataBase.BancodeDados;
import fendafen.com.totemvelorio.Objetos.itens_menu;
import fendafen.com.totemvelorio.Utilitarios.FileDownloader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu extends Activity {


    /**
     * Cards for the current device type, built in carregamenu; the adapter holds this same list
     * and reads titles from it on each tap.
     */
    List<itens_menu> models;
    AdapterMenu adapter;
    ViewPager viewPager;



    Context context = this;

    boolean agreed;


    public static final int REQUEST_PERMISSIONS_CODE = 128;


   /**
    * Opened at the start of onCreate and closed in onDestroy; conn is the writable handle used
    * only for the column changes.
    */
   private BancodeDados database;
   private SQLiteDatabase conn;


    /**
     * Filled from preferences in onCreate. TipoAparelho picks the cards and the orientation, and
     * EmpresaId is sent to the web service as CodigoAtivacao.
     */
    String TipoAparelho, TotemId, EmpresaId,NomeSala;
    private ProgressDialog mProgressDialog;
   /**
    * Created while the activity is constructed, so it posts to the main thread; both the show and
    * the dismiss of mProgressDialog go through it.
    */
   private final Handler mHandler = new Handler();
    private boolean success = false;

    LinearLayout LLContaContatos, LLCadastros,llAcessos;
    int Habilitar1=0;

    ImageView ivLogo;
    TextView  txtContaContato,tvAcessos;
    String Token="";

    int contaacessosdiarios =0;
    int VersionCode,VersionCodeAtual;
    boolean PortalConveniado;
    PackageInfo packageInfo=null;
    private static final String TAG = "Menu";

    String LocalAcesso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        ivLogo =(ImageView)findViewById(R.id.ivLogo);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorTopWave));
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorTopWave));
        }



        // Defaults apply when a key was never saved: an empty TipoAparelho, "0" for both ids, and
        // not activated.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        TipoAparelho = prefs.getString("TipoAparelho", "");
        TotemId = prefs.getString("TotemId", "0");
        EmpresaId = prefs.getString("EmpresaId", "0");
        boolean Ativado = prefs.getBoolean("Ativado", false);
        NomeSala = prefs.getString("NomeSala", "");
        System.out.println("Retorno EmpresaId "+EmpresaId);


        // Adds the new columns; fails silently when they already exist
        try {
            database = new BancodeDados(this);

            conn = database.getWritableDatabase();

            // All four statements share one try, so the first SQLException ends the block and the
            // statements after it are not attempted.
            String Alteracao = "ALTER TABLE tblHomenagens ADD COLUMN  Avaliacao   INTEGER ";

            conn.execSQL(Alteracao);

            Alteracao = "ALTER TABLE tblHomenagens ADD COLUMN  PerguntaId  VARCHAR(100) ";

            conn.execSQL(Alteracao);

            Alteracao = "ALTER TABLE tblHomenagens ADD COLUMN  Pergunta  VARCHAR(500) ";

            conn.execSQL(Alteracao);

            Alteracao = "ALTER TABLE tblHomenagens ADD COLUMN  Resposta  VARCHAR(500) ";

            conn.execSQL(Alteracao);




        } catch (SQLException ex) {

        }



        // The logo is read from HsTotem/logopb.png under the external storage root; if the file is
        // missing or cannot be decoded, decodeFile gives null and the ImageView shows no image.
        String path = Environment.getExternalStorageDirectory() + File.separator + "HsTotem/logopb.png";

        Bitmap bitmap = BitmapFactory.decodeFile(path);

        ivLogo.setImageBitmap(bitmap);



        // Without activation, BoasVindas opens with CLEAR_TOP and carregamenu is skipped, so the
        // ViewPager never gets an adapter.
        if (!Ativado) {
            Intent i = new Intent(Menu.this, BoasVindas.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);


        } else {

            // Only the exact value AGENTE gives portrait; any other value, including the empty
            // default, gives landscape.
            if( TipoAparelho.equals("AGENTE")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            carregamenu();
        }




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // database is assigned in the first statement of onCreate's try, so it is set here unless
        // the BancodeDados constructor itself threw.
        database.close();
    }



    /**
     * The first cards depend on TipoAparelho, and the last two are added for every type. For
     * example, "TOTEM TV" yields Totem TV, Enviar Dados and Baixar Imagens, while an unknown type
     * yields only the last two. Card titles must match the case labels in the click handler
     * exactly, or a tap does nothing.
     */
    public void carregamenu(){

        models = new ArrayList<>();

        if(TipoAparelho.equals("AGENTE")) {

            models.add(new itens_menu(R.drawable.menu_obituario, "OBITUÁRIOS", "Obituário on-line"));
            models.add(new itens_menu(R.drawable.menu_resultados, "Resultados", "Resultados de leads"));
        }
        if(TipoAparelho.equals("TOTEM TABLET")){
            models.add(new itens_menu(R.drawable.menu_totem, "Totem Tablet", "Inicar Totem "));
        }
        if( TipoAparelho.equals("TOTEM TV") ){
            models.add(new itens_menu(R.drawable.menu_totem_tv, "Totem TV", "Inicar TV "));
        }


        models.add(new itens_menu(R.drawable.menu_envio, "Enviar Dados", "envio de dados "));
        models.add(new itens_menu(R.drawable.menu_baixarimagens, "Baixar Imagens", "Baixar Imagens da empresa "));

        adapter = new AdapterMenu(models, this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // The side padding is in raw pixels, not dp, so its visible width changes with screen
        // density.
        viewPager.setPadding(130, 0, 130, 0);



    } //CARREGA MENU



    /**
     * Each page is inflated on demand for its position, and the returned view itself serves as the
     * page key, which is why isViewFromObject compares the view with the key object.
     */
    public class AdapterMenu extends PagerAdapter {

        private List<itens_menu> models;

        private LayoutInflater layoutInflater;

        private Context context;

        public AdapterMenu(List<itens_menu> models, Context context) {

            this.models = models;

            this.context = context;

        }


        @Override

        public int getCount() {

            return models.size();

        }



        @Override

        public boolean isViewFromObject(View view, Object object) {

            return view.equals(object);

        }



        @Override

        public Object instantiateItem(ViewGroup container, final int position) {



            // A fresh inflater is taken from the context on every call.
            layoutInflater = LayoutInflater.from(context);

            View view = layoutInflater.inflate(R.layout.item_menu_obituario, container, false);


            ImageView imageView;

            TextView title, desc;





            imageView = (ImageView)view.findViewById(R.id.image);

            title = (TextView)view. findViewById(R.id.title);

            desc = (TextView)view. findViewById(R.id.desc);






            imageView.setImageResource(models.get(position).getImage());

            title.setText(models.get(position).getTitle());

            desc.setText(models.get(position).getDesc());





            // The listener captures the final position and looks up the card's title again when
            // tapped.
            view.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {



                    // Dispatch happens in two steps, first from title to code and then from code
                    // to action; -1 means no action in the second switch.
                    int  tipoacesso=-1;
                    switch (models.get(position).getTitle()) {
                        case "OBITUÁRIOS":
                            tipoacesso=0;

                            // ObituárioCadastro
                            break;
                        case "Totem Tablet":
                            tipoacesso=1;
                            break;
                        case "Enviar Dados":
                            tipoacesso=2;
                            break;
                        case "Totem TV":
                            // Totem TV starts its screen here and leaves tipoacesso at -1, so the
                            // second switch does nothing for it.
                            startActivity(new Intent(Menu.this, TotemTv.class));

                            break;
                        case "Baixar Imagens":
                            tipoacesso=3;
                            break;
                        case "Portal do Associado":
                            tipoacesso = 4;

                            break;
                        case "Finalizar":

                            break;

                    }

                   switch (tipoacesso) {
                       case 0:
                           LocalAcesso="OBITUARIO";


                           Intent Cadastro = new Intent(Menu.this, ObituarioCadastro.class);
                           // The extras bundle is empty, so ObituarioCadastro gets no parameters
                           // from here.
                           Cadastro.putExtras(new Bundle());
                           startActivity(Cadastro);
                           break;

                       case 1:
                           Intent Display = new Intent(Menu.this, Display.class);

                           Bundle Parametros = new Bundle();


                           Display.putExtras(Parametros);

                           startActivity(Display);
                           break;
                       case 2:

                           Intent Conexao = new Intent(Menu.this, Conexao_EnviarDados.class);
                           startActivity(Conexao);
                           break;
                       case 3:

                           // A new task is built on every tap, because an AsyncTask instance can
                           // be executed only once.
                           new ListarImagens(EmpresaId,"YOUR_API_TOKEN").execute();
                           break;

                       case 4:
                           LocalAcesso="PORTAL";


                    }



                }

            });



            // The new page is inserted at index 0 of the container.
            container.addView(view, 0);

            return view;

        }



        @Override

        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes exactly the view that instantiateItem returned as this page's key.
            container.removeView((View) object);

        }





    }




    /**
     * The work runs in three steps: onPreExecute shows the dialog, doInBackground POSTs the form
     * and returns the raw body, and onPostExecute parses the body as a JSON array and starts the
     * downloads.
     */
    public class ListarImagens extends AsyncTask<String, String, String> {

        final String URL_WEB_SERVICES = "http://www.webservice.example/webservices/autenticacaoapp/downloadimagens.php";
        URL url = null;
        /**
         * Both timeouts are in milliseconds: 10 seconds to read and 30 seconds to connect.
         */
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;

        String query;

        HttpURLConnection conn;

        int response_code;


        String CodigoAtivacao, api_token;

        /**
         * The constructor fills this builder, so the POST body is fixed once the task is created.
         */
        Uri.Builder builder = new Uri.Builder();

        public ListarImagens(String CodigoAtivacao, String api_token){
            this.api_token=api_token;
            this.CodigoAtivacao = CodigoAtivacao;
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("CodigoAtivacao", CodigoAtivacao);

        }


        @Override
        protected void onPreExecute() {
            showProgress("Pesquisando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            // Each stage has its own try, so a failure is only printed and the later stages still
            // run.
            try{
                url = new URL(URL_WEB_SERVICES);
            }catch(Exception e){
                System.out.println("Retorno erro " + e.getMessage());
            }

            try{
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset", "utf-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.connect();
            }catch (Exception e){
                System.out.println("Retorno erro 1 "+e.getMessage());
            }

            try {
                // The encoded query becomes the form body; for example, token abc and code 5 give
                // "api_token=abc&CodigoAtivacao=5".
                query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "utf-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            }catch (Exception e){
                System.out.println("Retorno erro 2 "+e.getMessage());
            }

            try{
                // With a 200 response, the lines are joined without separators. Any other code
                // gives a text such as "HTTP ERRO: 404", which then fails JSON parsing in
                // onPostExecute and shows the connection error toast.
                response_code = conn.getResponseCode();

                if(response_code == HttpURLConnection.HTTP_OK){
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));

                    StringBuilder result = new StringBuilder();
                    String linha;

                    while((linha = reader.readLine())!=null){
                        result.append(linha);
                    }
                    return (result.toString());

                }else{
                    return ("HTTP ERRO: " + response_code);
                }
            }catch (Exception e){
                System.out.println("Retorno erro 4"+e.getMessage());
            }finally {
                // The disconnect runs after the return value has already been built.
                conn.disconnect();
            }
            return null;
        } //doInBackground


        @Override
        protected void onPostExecute(String s) {

            // The dismiss is posted after the earlier show on the same Handler, so the dialog
            // exists by the time it runs.
            dismissProgress();

            try{

                JSONArray jsonArray = new JSONArray(s);


                // An empty array means the server listed no files, and only a toast is shown.
                if(jsonArray.length() == 0){

                    Toast.makeText(Menu.this, "Arquivos não localizados, verifique", Toast.LENGTH_LONG).show();

                }else{

                    for(int i = 0; i < jsonArray.length(); i++){


                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                        // Each element must have EnderecoImagem. A missing key throws, ends the
                        // loop and shows the error toast, but downloads already started keep
                        // going.
                        startDownload(jsonObject.getString("EnderecoImagem"));


                        System.out.println("Retorno Nome Arquivo "+jsonObject.getString("EnderecoImagem"));

                    }




                }


            }catch (Exception e){
                System.out.println("Retorno erro 5 "+e.getMessage());
                Toast.makeText(Menu.this, "Erro de conexão com o servidor de Autenticação ", Toast.LENGTH_LONG).show();
            }
        } //OnPosExecute

    } //ListarImagens





    private void startDownload(String url) {
        // The file name comes from the URL's last path segment, for example ".../fotos/logo.png"
        // gives "logo.png". The toast appears once for each file.
        FileDownloader.downloadFile(this, url, URLUtil.guessFileName(url, null, null));
        Toast.makeText(this, "Fazendo Download dos arquivos aguarde...", Toast.LENGTH_SHORT).show();
    }






    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is indeterminate and uses the please-wait string as its title.
                mProgressDialog = ProgressDialog.show(Menu.this, getString(R.string.title_please_wait), msg, true);
            }
        });
    }


    /**
     * Resolves the string resource and reuses the text version above.
     */
    private void showProgress(final int resourceId) {
        showProgress(getString(resourceId));
    }

    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mProgressDialog is assigned only by an earlier posted show, and the Handler runs
                // posts in order, so the show runs before this dismiss.
                mProgressDialog.dismiss();
            }
        });
    }






}
