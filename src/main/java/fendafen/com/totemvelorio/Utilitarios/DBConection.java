package fendafen.com.totemvelorio.Utilitarios;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConection {

    Context context;
    String ip = "";                 // Endereço IP do servidor
    /**
     * The port is never read from preferences, so it is always 3306.
     */
    String porta = "3306";         // Porta padrão do MySQL
    String driver = "com.mysql.jdbc.Driver"; // Driver JDBC
    String db = "";                // Nome do banco de dados
    String user = "";              // Usuário do banco de dados
    String pass = "";              // Senha do banco de dados

    /**
     * Every call reads the four settings again and opens a new connection. It returns null on any
     * failure, so callers must check for null and close through Fechar.
     */
    public Connection CON(Context context){

        // Lê configurações salvas na preferência do aplicativo
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        ip = shared.getString("IpServidor", "");
        db = shared.getString("BancoDadosServidor", "");
        user = shared.getString("UsuarioServidor", "");
        pass = shared.getString("SenhaUsuarioServidor", "");

        // Permite execução de rede na thread principal (não recomendado em produção)
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy applies to the calling thread and stays in effect after this method returns.
        StrictMode.setThreadPolicy(policy);

        Connection conn;
        try {
            // Loading the class registers the driver with DriverManager before getConnection runs.
            Class.forName(driver); // Carrega driver

            // Monta URL de conexão com IP, porta e banco
            String ConnURL = "jdbc:mysql://" + ip + ":" + porta + "/" + db;

            // Conecta ao banco de dados
            conn = DriverManager.getConnection(ConnURL, user, pass);

        } catch (SQLException se) {
            // Erro relacionado a SQL
            Log.e("ERRO", se.getMessage());
            conn = null;
        } catch (ClassNotFoundException e) {
            // Erro ao carregar driver
            Log.e("ERRO", e.getMessage());
            conn = null;
        } catch (Exception e) {
            // Outro erro inesperado
            Log.e("ERRO", e.getMessage());
            conn = null;
        }

        return conn;
    }

    // Fecha a conexão aberta por CON, se houver
    public void Fechar(Connection conn) {
        try {
            // Accepts null, so the result of CON can be passed in without a check.
            if (conn != null) conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
