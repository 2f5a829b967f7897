package fendafen.com.totemvelorio.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ConverterDataParaMySql {

    // Converte data do formato dd/MM/yyyy para formato MySQL (yyyy-MM-dd)
    // Retorna data entre aspas simples ou null se a data for inválida
    public String ConverterData(String data) {
        String texto = data;
        SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");

        try {
            // Desativa o modo leniente para validar data corretamente
            formatoData.setLenient(false);
            // Verifica validade da data passada e a reescreve com dois dígitos no dia e no mês
            texto = formatoData.format(formatoData.parse(texto));

            if (data.equals("")) {
                return null; // Data vazia retorna null para SQL
            } else {
                // Extrai partes e monta no padrão MySQL entre aspas simples
                String dia = texto.substring(0, 2);
                // After the format round trip, texto is always in dd/MM/yyyy form, so fixed
                // offsets work. For example, "1/2/2023" becomes "01/02/2023".
                String mes = texto.substring(3, 5);
                String ano = texto.substring(texto.length() - 4);
                // The single quotes are part of the returned value. "01/02/2023" gives
                // "'2023-02-01'"; an invalid date gives null.
                return "'" + ano + "-" + mes + "-" + dia + "'";
            }

        } catch (ParseException e) {
            return null; // Data inválida retorna null sem travar app
        }
    }
}
