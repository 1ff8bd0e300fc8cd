/*
 * Home screen that turns a picked gallery photo into a PNG on external storage and then opens the
 * editor. Tapping Start launches the system picker with PICK_IMAGE, and onActivityResult handles
 * only results carrying that code. Storage permission is asked for as the screen is created,
 * before any file is written.
 */
package brinofen.videobackgroundchanger.Splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import brinofen.videobackgroundchanger.Activity.InsertBackgroundActivity;
import brinofen.videobackgroundchanger.Activity.My_Creation;
import brinofen.videobackgroundchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The home screen. Start picks a photo, which becomes the editor's base image; My Creation lists
 * the exported videos; Back opens the exit screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's answer back to onActivityResult; results with any other
     * code are ignored there.
     */
    public static final int PICK_IMAGE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asked for on create, so the request comes before the first photo is saved to external
        // storage.
        InsertBackgroundActivity.requestStoragePermission(this);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btnMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, My_Creation.class));
            }
        });
    }

    /**
     * Writes the picked photo as the PNG that InsertBackgroundActivity loads as its base image,
     * then opens the editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns quietly on a cancelled pick, on another request's result, or when no intent came
        // back, so no editor opens in those cases.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) return;
        File file = new File(Environment.getExternalStorageDirectory(), "temporary_new_cut_out_tai.png");
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // decodeStream gives null for data that is not an image; compress then throws, and
                // the catch below shows the toast instead of opening the editor.
                bitmap = BitmapFactory.decodeStream(in);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality 100 has no effect; FileOutputStream truncates,
                // so each pick replaces the previous file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            Toast.makeText(this, "This image can't be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after both streams closed without error, so the editor starts with a
        // complete file.
        startActivity(new Intent(this, InsertBackgroundActivity.class));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Back_Activity.class));
        // Finishing drops the home screen, so it is not left under the exit screen on the back
        // stack.
        finish();
    }
}
