package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvetor.downloadvideoinstagram.R;

/**
 * Asks for a file name. OK hands the listener the full path dir + "/" + name + extension; an
 * empty name is refused with a message and the dialog stays open.
 */
public class FileNameDialog {

    public interface OnNameListener {
        void onName(String path);
    }

    private final Context context;
    private final String dir;
    private final String extension;
    private String defaultName;
    private OnNameListener listener;

    public FileNameDialog(Context context, String dir, String extension) {
        this.context = context;
        this.dir = dir;
        this.extension = extension;
    }

    public FileNameDialog setDefaultName(String name) {
        this.defaultName = name;
        return this;
    }

    public FileNameDialog setOnNameListener(OnNameListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_file_name, null);
        EditText editName = view.findViewById(R.id.et_file_name);
        editName.setText(defaultName);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.file_name)
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.action_cancel, null)
                .show();
        // Set after show, so that a refused name leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = editName.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(context, R.string.name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            listener.onName(dir + "/" + name + extension);
        });
    }
}
