/*
 * Checks the user's fingerprint and reports pass or fail through a single listener.
 * supportFingerprint decides whether a check is possible; the caller then starts either the
 * Android 9 prompt or the Android 6 path, and both paths send their outcome through onResult. Each
 * start stores a fresh CancellationSignal in a shared field, replacing the previous one.
 */
package com.velmevex.activity.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.Toast;

/**
 * Fingerprint check before sign-in: the framework BiometricPrompt from Android 9, FingerprintManager
 * on Android 6 to 8. The result reaches OnFingerResultListener on the main thread.
 */
public class BiometricPromptUtil {

    private final Activity mActivity;
    private OnFingerResultListener mOnFingerResultListener;
    private CancellationSignal mCancellationSignal;

    public BiometricPromptUtil(Activity activity) {
        this.mActivity = activity;
    }

    public interface OnFingerResultListener {
        void fingerResult(boolean result);
    }

    public void setmOnFingerResultListener(OnFingerResultListener onFingerResultListener) {
        this.mOnFingerResultListener = onFingerResultListener;
    }

    /**
     * True when the phone has a fingerprint sensor, a secure lock screen and at least one
     * enrolled fingerprint.
     */
    public boolean supportFingerprint() {
        // Fingerprint APIs arrive with Android 6 (API 23), so older phones always get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        // The sensor is checked before the lock screen, so a phone without a sensor returns false
        // without asking KeyguardManager.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            return false;
        }
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            return false;
        }
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Needs Android 9 (API 28), because BiometricPrompt and getMainExecutor do not exist below it.
     * The cancel button and any authentication error both report false; a non-matching finger
     * reports nothing, since onAuthenticationFailed is not overridden.
     */
    public void startBiometricPromptIn28() {
        BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(mActivity)
                .setTitle("指纹验证")
                .setDescription("请验证指纹以登录")
                .setNegativeButton("取消", mActivity.getMainExecutor(), (dialog, which) -> onResult(false))
                .build();
        // A new signal per prompt, because a CancellationSignal stays cancelled once cancel has
        // been called on it.
        mCancellationSignal = new CancellationSignal();
        biometricPrompt.authenticate(mCancellationSignal, mActivity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        onResult(true);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        onResult(false);
                    }
                });
    }

    /**
     * The Android 6 to 8 path has no system dialog, so a toast asks for the finger while the
     * sensor listens. Call this only after supportFingerprint returns true, because a null
     * FingerprintManager would throw here.
     */
    public void startBiometricPromptIn23() {
        FingerprintManager fingerprintManager = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
        mCancellationSignal = new CancellationSignal();
        Toast.makeText(mActivity, "请验证指纹以登录", Toast.LENGTH_SHORT).show();
        // A null handler delivers the callbacks on the main looper.
        fingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                onResult(true);
            }

            @Override
            public void onAuthenticationFailed() {
                // A wrong finger only shows a toast; the scan stays active and nothing is
                // reported, so the listener hears only success or a final error.
                Toast.makeText(mActivity, "指纹不匹配，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                Toast.makeText(mActivity, errString, Toast.LENGTH_SHORT).show();
                // An error such as lockout after too many tries or cancellation ends the scan, so
                // the system message is shown and false is reported once.
                onResult(false);
            }
        }, null);
    }

    /**
     * Both paths end here; with no listener set, the result is dropped.
     */
    private void onResult(boolean result) {
        if (mOnFingerResultListener != null) {
            mOnFingerResultListener.fingerResult(result);
        }
    }
}
