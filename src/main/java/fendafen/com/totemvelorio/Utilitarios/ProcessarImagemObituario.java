package fendafen.com.totemvelorio.Utilitarios;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;

import androidx.core.content.res.ResourcesCompat;

import fendafen.com.totemvelorio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Layout positions are absolute pixels: photo top at y=85, name baseline at 350, dates at x=45 and
 * baseline 450. They only line up on a base image of the matching size.
 */
public class ProcessarImagemObituario {

    // Função principal que cria a imagem com perfil, nome e datas
    public static Bitmap createProfileImage(Context context,String caminhoImagem, String caminhoThumbFotoPerfil, String nome,String nascimento, String obito) {

        // Leitura da imagem base do obituário
        Bitmap imagemBase = BitmapFactory.decodeFile(caminhoImagem);

        // Leitura e redimensionamento da miniatura da foto de perfil
        Bitmap fotoPerfil = BitmapFactory.decodeFile(caminhoThumbFotoPerfil);
        // decodeFile returns null for a missing or unreadable file, and the scale or copy that
        // follows then throws. The photo is stretched to 200×200 whatever its aspect ratio, with
        // filtering off.
        int thumbSize = 200;
        Bitmap thumb = Bitmap.createScaledBitmap(fotoPerfil, thumbSize, thumbSize, false);

        // Cópia editável da imagem base
        Bitmap editableBitmap = imagemBase.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(editableBitmap);

        // Cria versão circular da miniatura para desenhar sobre o canvas
        Bitmap thumbCircular = getCircularBitmap(thumb);
        // The photo is centred on the real canvas width. A 500 px wide base gives x = (500 − 200)
        // / 2 = 150.
        int x = (canvas.getWidth() - thumbCircular.getWidth()) / 2;
        int y = 85; // Posição vertical fixa
        canvas.drawBitmap(thumbCircular, x, y, null);

        // Tamanho e estilo do texto das datas
        float textSize = 20;
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD); // Negrito

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.setAntiAlias(true); // Suavização de texto

        // Cria paint para texto maior (não utilizado)
        float textSize1 = 40;
        Typeface typeface1 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);

        Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setTextSize(textSize1);
        paint1.setTypeface(typeface1);
        paint1.setAntiAlias(true);

        // The name is centred on this fixed 500, not on the canvas width. A 200 px name starts at
        // x = 150 on any base image.
        int canvasWidth = 500;

        // Estilo para o nome
        float textSize2 = 35;

        Paint paint2 = new Paint();
        paint2.setTextSize(textSize2);
        paint2.setColor(Color.WHITE);

        Typeface typeface2 = ResourcesCompat.getFont(context, R.font.montserratbold);
        paint2.setStyle(Paint.Style.FILL); // Preenchimento
        paint2.setAntiAlias(true);
        paint2.setTypeface(typeface2); // Aplica fonte personalizada

        // Calcula largura do texto para centralizá-lo horizontalmente
        Rect bounds = new Rect();
        // The bounds measure the drawn glyphs of the whole name. A name wider than 500 gets a
        // negative x and is clipped on the left.
        paint2.getTextBounds(nome, 0, nome.length(), bounds);

        // Desenha o nome do falecido no canvas
        canvas.drawText(nome, ((canvasWidth - bounds.width()) / 2f), 350, paint2);

        // Desenha data de nascimento e falecimento no canvas
        canvas.drawText("+ " + nascimento + "                                 - " + obito + " ", 45, 450, paint);

        // The result is a new bitmap, and the file at caminhoImagem is left unchanged.
        return editableBitmap; // Retorna a imagem finalizada
    }

    // Cria uma versão circular da miniatura para perfil
    private static Bitmap getCircularBitmap(Bitmap bitmap) {
        // ARGB_8888 is needed so the area outside the circle can stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0); // Fundo transparente
        // The oval must be drawn before the bitmap. SRC_IN then keeps bitmap pixels only where the
        // oval already has alpha.
        canvas.drawOval(rectF, paint); // Desenha círculo

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // Mantém apenas área do círculo
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    // Salva a imagem gerada na pasta informada do armazenamento externo
    public static boolean saveImage(Bitmap bitmap, String folderName, String fileName) {
        // folderName is relative to the external storage root, and nested names are created by
        // mkdirs.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + folderName);
        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (!success) {
                return false; // Falha ao criar pasta
            }
        }

        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG has no alpha, so transparent areas are not kept. True here means only that the
            // stream opened and closed without an IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); // Salva JPEG com qualidade máxima
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
