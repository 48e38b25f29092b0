package app.photo.core.shared.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.vr9.cv62.tvl.R;

/**
 * Explains why the photo needs storage access before the system asks for it.
 */
public class PermissionDialog {

    public interface Callback {

        void onConfirm();

        void onCancel();
    }

    /**
     * @param requestCode the caller's code for this request
     */
    public static void show(Activity activity, int requestCode, Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_tip)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .show();
    }
}
