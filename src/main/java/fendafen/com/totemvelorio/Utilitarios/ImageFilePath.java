package fendafen.com.totemvelorio.Utilitarios;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageFilePath {

    // Devolve o caminho do arquivo de uma imagem escolhida (Uri file:// ou content://)
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String caminho = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // Returns null when the query gives no cursor or the cursor has no row.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                caminho = cursor.getString(0);
            }
            cursor.close();
        }
        return caminho;
    }
}
