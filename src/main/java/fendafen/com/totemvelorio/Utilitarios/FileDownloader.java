package fendafen.com.totemvelorio.Utilitarios;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileDownloader {

    // Método para baixar um arquivo via DownloadManager
    public static void downloadFile(Context context, String fileUrl, String fileDestinPath) {
        // fileDestinPath is only a file name. The folder comes from the URL's extension: .mp3 goes
        // to HsTotem/musicas, .jpg to HsTotem/fotos, and .mp4 and .png go to HsTotem. Errors are
        // only logged.
        try {
            // Descobre a extensão do arquivo a partir da URL
            String extensao = fileUrl.substring(fileUrl.lastIndexOf('.'));
            File pasta = null;

            // Escolhe a pasta de destino de acordo com o tipo de arquivo
            if (extensao.equalsIgnoreCase(".mp3")) {
                pasta = new File(Environment.getExternalStorageDirectory() + "/HsTotem/musicas");
            } else if (extensao.equalsIgnoreCase(".mp4")) {
                pasta = new File(Environment.getExternalStorageDirectory() + "/HsTotem");
            } else if (extensao.equalsIgnoreCase(".jpg")) {
                pasta = new File(Environment.getExternalStorageDirectory() + "/HsTotem/fotos");
            } else if (extensao.equalsIgnoreCase(".png")) {
                pasta = new File(Environment.getExternalStorageDirectory() + "/HsTotem");
            }

            // Cria a pasta se não existir (extensão desconhecida cai no catch)
            if (!pasta.exists()) {
                pasta.mkdirs();
            }

            // Define o arquivo de destino
            File file = new File(pasta, fileDestinPath);

            // Remove arquivo existente antes de baixar novamente
            if (file.exists()) {
                // The old copy is deleted before the request is queued, so it is gone even if the
                // download later fails.
                file.delete();
            }

            // Configura a requisição de download
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            request.setTitle(fileDestinPath);
            request.setDescription("Downloading file...");
            // The notification shows while downloading and stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationUri(Uri.fromFile(file)); // Define destino no armazenamento externo

            // Inicia o download
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download runs asynchronously. The returned id is discarded, so this method
            // cannot report completion.
            downloadManager.enqueue(request);

        } catch (Exception e) {
            e.printStackTrace(); // Loga qualquer erro de download
        }
    }

    // Método para obter URI de um arquivo salvo (ex: músicas)
    public static Uri getFileUri(Context context, String fileName) {
        // Define o arquivo a partir do armazenamento externo
        File file = new File(Environment.getExternalStorageDirectory() + "/HsTotem/musicas/" + fileName);

        // Retorna a URI usando FileProvider
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
    }
}
