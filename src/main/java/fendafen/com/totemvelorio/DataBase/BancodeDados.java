/*
 * Creates the local SQLite database HSTOTEM at schema version 1 through Android's
 * SQLiteOpenHelper, which runs onCreate only when the database file does not exist yet. onCreate
 * builds four tables, each keyed by an autoincrementing integer id: obituaries, tributes,
 * questions and answers. The tables share ObituarioId and PerguntaId as plain text columns, and no
 * foreign keys are declared, so the database does not check that those values match. Once a
 * database exists, schema changes can only reach it through onUpgrade, whose body is empty.
 */
package fendafen.com.totemvelorio.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BancodeDados extends SQLiteOpenHelper {

    public BancodeDados(Context context) {
        // The null argument selects the default cursor factory. The helper compares the version
        // passed here with the one stored in the file to decide whether it calls onCreate or
        // onUpgrade.
        super(context, "HSTOTEM", null, 1);
        //Esses números são a versão do banco, caso altere o Banco inclementar
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // HomenagensRecebidas and LedsGerados have DEFAULT 0, so an insert that leaves them out
        // stores 0 rather than NULL.
        String sqltblObituario = "CREATE TABLE tblObituario ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ObituarioId            VARCHAR(10), " +
                "NomeObito              VARCHAR(150), " +
                "DataNascimento         DATE, " +
                "DataObito              DATE, " +
                "CaminhoFoto            VARCHAR(250), " +
                "AgenteId               VARCHAR(50), " +
                "TelefoneAgente         VARCHAR(50), " +
                "HomenagensRecebidas    INTEGER  DEFAULT 0 , " +
                "LedsGerados            INTEGER  DEFAULT 0 , " +
                "Situacao     VARCHAR(100) " +
                ")";
        // execSQL runs a single statement per call, which is why each CREATE TABLE is built and
        // run on its own.
        db.execSQL(sqltblObituario);

        // Rows get StatusEnvio 'AGUARDANDO' and WhatsApp 'NAO' unless the insert supplies them.
        // Data and Hora are declared DATE, but SQLite uses type affinity, so it stores whatever
        // text or number is inserted.
        String sqltblHomenagens = "CREATE TABLE tblHomenagens ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ObituarioId    VARCHAR(10), " +
                "NomeObito      VARCHAR(150), " +
                "Data           DATE, " +
                "Hora           DATE, " +
                "Nome           VARCHAR(150), " +
                "Tipo           VARCHAR(50), " +
                "Mensagem       VARCHAR(150), " +
                "Telefone       VARCHAR(50), " +
                "WhatsApp       VARCHAR(50) DEFAULT 'NAO', " +
                "Versao         VARCHAR(50), " +
                "AgenteId       VARCHAR(50), " +
                "TotemId        VARCHAR(50), " +
                "Avaliacao      INTEGER, " +
                "PerguntaId     VARCHAR(500), " +
                "Pergunta       VARCHAR(500), " +
                "Resposta       VARCHAR(500), " +
                "StatusEnvio    VARCHAR(50) DEFAULT 'AGUARDANDO' " +
                ")";
        db.execSQL(sqltblHomenagens);

        String sqltblPerguntas = "CREATE TABLE tblPerguntas ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "PerguntaId      VARCHAR(5), " +
                "Pergunta       VARCHAR(255), " +
                "PossiveisRespostas      VARCHAR(550), " +
                "StatusEnvio    VARCHAR(50) DEFAULT 'AGUARDANDO' " +
                ")";
        db.execSQL(sqltblPerguntas);

        // The StatusEnvio default here is 'AGUARDANDO ENVIO', not the 'AGUARDANDO' used by
        // tblHomenagens and tblPerguntas, so a query for pending rows must use the value that
        // belongs to each table.
        String sqltblRespostas = "CREATE TABLE tblRespostas ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ObituarioId    VARCHAR(10), " +
                "Data           DATE, " +
                "Hora           DATE, " +
                "PerguntaId     VARCHAR(5), " +
                "Pergunta       VARCHAR(255), " +
                "Resposta       VARCHAR(550), " +
                "StatusEnvio    VARCHAR(50) DEFAULT 'AGUARDANDO ENVIO' " +
                ")";
        db.execSQL(sqltblRespostas);

    }

    /**
     * With an empty body, raising the version passed to the constructor runs this method and
     * changes nothing, so new columns or tables would not reach databases already created at
     * version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
