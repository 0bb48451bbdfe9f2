// Stand-in for Luban's OnCompressListener (top.zibin.luban): the signatures the app implements. The served fork
// (io.github.lucksiege:compress) has onSuccess(int, File) / onError(int, Throwable) instead, so it is not used.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
