/*
 * Runs a runtime-permission flow with no UI of its own for the keys of permissionLabels. onCreate
 * requests the permissions still missing, first showing messages[0] if the system says a rationale
 * is due. onRequestPermissionsResult offers one retry with messages[2]. finish sorts every
 * permission into granted, re-askable or permanently denied, notifies the listener and removes the
 * fragment. The listener must be set before showDialog, because onCreate may call finish at once
 * when nothing is missing, and below API 23 everything counts as granted.
 */
package com.wellevia.activity.dialog;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 无界面的权限申请 Fragment：申请 permissionLabels 中的权限，被拒绝（可再次询问）时用 messages[2] 询问是否重新申请，
 * 最后把结果分为已授予、普通拒绝、永久拒绝回调。messages[0] 为申请前的说明
 */
public class PermissionDialogFragment extends Fragment {

    /**
     * Each list keeps the insertion order of permissionLabels, and together the three lists cover
     * every key once.
     */
    public interface PermissionResultListener {
        void onResult(List<String> granted, List<String> normalDenied, List<String> foreverDenied);
    }

    private static final String KEY_REQUEST_CODE = "requestCode";
    private static final String KEY_MESSAGES = "messages";

    /**
     * Passed to requestPermissions; results carrying any other code are ignored.
     */
    private int requestCode;
    private String[] messages;
    /**
     * Keys are the permissions to request; values are optional lines appended to the confirmation
     * text. LinkedHashMap keeps request and result order stable.
     */
    private LinkedHashMap<String, String> permissionLabels = new LinkedHashMap<>();
    private PermissionResultListener resultListener;
    /**
     * Limits the messages[2] re-ask to one time, so a user who keeps declining is not prompted in
     * a loop.
     */
    private boolean retried;

    public static PermissionDialogFragment newInstance(int requestCode, String[] messages, Map<String, String> permissionLabels) {
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_REQUEST_CODE, requestCode);
        bundle.putStringArray(KEY_MESSAGES, messages);
        fragment.setArguments(bundle);
        // A null map leaves nothing to request, so onCreate finishes at once and reports empty
        // lists.
        if (permissionLabels != null) {
            fragment.permissionLabels.putAll(permissionLabels);
        }
        return fragment;
    }

    public void setResultListener(PermissionResultListener listener) {
        this.resultListener = listener;
    }

    public void showDialog(FragmentManager manager) {
        // commitAllowingStateLoss lets this run even after the host has saved its state, but the
        // add is lost if that state is later restored.
        manager.beginTransaction().add(this, "PermissionDialogFragment").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCode = getArguments().getInt(KEY_REQUEST_CODE);
        messages = getArguments().getStringArray(KEY_MESSAGES);
        List<String> missing = collect(false);
        // Report at once when nothing is missing, or on pre-M devices where permissions are
        // granted at install time.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
        } else if (shouldShowRationale(missing) && message(0) != null) {
            confirm(message(0), missing);
        } else {
            requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        if (code != requestCode) {
            return;
        }
        // Reads the actual grant state again instead of using grantResults, so the decision covers
        // the whole map.
        List<String> missing = collect(false);
        // A rationale is shown only after a plain denial, so the retry is offered only while some
        // permission can still be asked for.
        if (!retried && shouldShowRationale(missing) && message(2) != null) {
            retried = true;
            confirm(message(2), missing);
        } else {
            finish();
        }
    }

    private void confirm(String message, final List<String> permissions) {
        // The text is the message plus one line for each permission with a non-empty label;
        // permissions without a label add nothing.
        StringBuilder text = new StringBuilder(message);
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permissionLabels.get(permission))) {
                text.append("\n").append(permissionLabels.get(permission));
            }
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(permissions.toArray(new String[0]), requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void finish() {
        List<String> granted = collect(true);
        List<String> normalDenied = new ArrayList<>();
        List<String> foreverDenied = new ArrayList<>();
        for (String permission : collect(false)) {
            // After a request, a denied permission that still allows a rationale was denied
            // normally. One that doesn't was denied permanently. A permission never requested, for
            // example after Cancel on the messages[0] dialog, also goes to the permanent list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission)) {
                normalDenied.add(permission);
            } else {
                foreverDenied.add(permission);
            }
        }
        Logger.d("PermissionDialogFragment granted=" + granted + " denied=" + normalDenied + " forever=" + foreverDenied);
        if (resultListener != null) {
            resultListener.onResult(granted, normalDenied, foreverDenied);
        }
        // Guarded because the fragment may already be detached; removing it ends the flow.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private List<String> collect(boolean granted) {
        List<String> result = new ArrayList<>();
        for (String permission : permissionLabels.keySet()) {
            // Below API 23 every permission counts as granted, so collect(false) is empty and
            // collect(true) returns every key.
            boolean isGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (isGranted == granted) {
                result.add(permission);
            }
        }
        return result;
    }

    private boolean shouldShowRationale(List<String> permissions) {
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a missing index or empty text, and callers use that to skip the prompt.
     * Example: with messages {"a", ""}, message(0) is "a" and message(2) is null.
     */
    private String message(int index) {
        return messages != null && messages.length > index && !TextUtils.isEmpty(messages[index]) ? messages[index] : null;
    }
}
