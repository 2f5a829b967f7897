/*
 * Plays the .mp3 files of one folder in a loop. The constructor scans the folder once into a list.
 * Each track's completion callback advances a shared index, which wraps to zero after the last
 * file. A track that fails to load is skipped after one second through the Handler. Call
 * startPlaying to begin and stopPlaying to end; stopPlaying releases the MediaPlayer, so the
 * object cannot play again.
 */
package fendafen.com.totemvelorio.Utilitarios;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MP3Player {
    private MediaPlayer mediaPlayer;
    private ArrayList<File> mp3Files;
    private String directoryPath;
    private int currentIndex = 0;
    /**
     * Handler() binds to the looper of the thread that builds the player, so retries run there and
     * that thread needs a looper.
     */
    private Handler handler = new Handler();
    private static final String TAG = "MP3Player";

    public MP3Player(String directoryPath) {
        this.directoryPath = directoryPath;
        mediaPlayer = new MediaPlayer();
        mp3Files = new ArrayList<>();
        findMP3Files();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
    }

    private void findMP3Files() {
        File rootDirectory = Environment.getDataDirectory();
        File directory = new File(directoryPath);
        System.out.println("Retorno MP3 diretório: " + rootDirectory);

        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The match ignores case, and listFiles returns files in no set order, so the
                    // play order follows the file system.
                    if (file.getName().toLowerCase().endsWith(".mp3")) {
                        mp3Files.add(file);
                    }
                }
            }
        }

        if (mp3Files.isEmpty()) {
            Log.e(TAG, "Nenhum arquivo MP3 encontrado no diretório: " + directoryPath);
            System.out.println("Retorno Nenhum arquivo MP3 encontrado no diretório: " + directoryPath);
        }
    }

    public void startPlaying() {
        if (!mp3Files.isEmpty()) {
            playFile(currentIndex);
        }
    }

    private void playFile(int index) {
        if (index >= 0 && index < mp3Files.size()) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mp3Files.get(index).getAbsolutePath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                currentIndex = index;
            } catch (IOException e) {
                Log.e(TAG, "Erro ao reproduzir arquivo: " + mp3Files.get(index).getName(), e);
                System.out.println("Retorno Erro ao reproduzir arquivo: " + mp3Files.get(index).getName());
                // If every file fails, this keeps retrying forever, once per second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNext();
                    }
                }, 1000);
            }
        }
    }

    private void playNext() {
        currentIndex++;
        // Example: with 3 files, index 2 becomes 3 and wraps to 0.
        if (currentIndex >= mp3Files.size()) {
            currentIndex = 0;
        }
        playFile(currentIndex);
    }

    public void stopPlaying() {
        // Drops pending retry callbacks so that none of them touches the released player.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }
}
