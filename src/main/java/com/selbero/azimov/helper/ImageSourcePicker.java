/*
 * Asks where a new profile picture should come from and answers the target fragment as if an
 * activity had returned. The chosen item's position indexes CODES, and that code becomes the
 * resultCode of a direct onActivityResult call that carries the target's request code. Only the
 * import choice carries an Intent, whose type is the MediaType name, so the receiver can tell the
 * platform. show must be used to open the picker, since it sets the target that the click handler
 * reads.
 */
package com.selbero.azimov.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.services.MediaType;

/**
 * The image source picker of a profile picture: gallery, camera, import from LinkedIn or remove.
 * The choice goes back to the target fragment's onActivityResult with its result code; cancel sends
 * nothing.
 */
public class ImageSourcePicker extends DialogFragment {

    /** Result codes of the choices, in the order of R.array.image_sources. */
    private static final int[] CODES = {24525, 644, 9453, 734};

    /**
     * Uses the target's parent fragment manager, so the picker lives in the same manager as the
     * target; the requestCode comes back unchanged.
     */
    public static void show(Fragment target, int requestCode) {
        ImageSourcePicker picker = new ImageSourcePicker();
        picker.setTargetFragment(target, requestCode);
        picker.show(target.getParentFragmentManager(), "image_source");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Items come from R.array.image_sources, and `which` is the item's position, so that array
        // and CODES must keep the same length and order.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.change_photo)
                .setItems(R.array.image_sources, (dialog, which) -> {
                    // The import names its platform as the Intent's type.
                    Intent data = CODES[which] == 9453
                            ? new Intent().setType(MediaType.LINKEDIN.name()) : null;
                    // Calls the target directly and synchronously on the click, not through the
                    // activity; every choice other than the import passes null data.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), CODES[which], data);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
