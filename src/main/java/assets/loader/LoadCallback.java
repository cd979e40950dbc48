package assets.loader;

// Receives the results that AssetFileLoader posts through its executor.
public interface LoadCallback {
    /**
     * Called when openFd fails because the asset is stored compressed.
     */
    void onCompressedAsset();
    void onResult(int code, Object data);
}
