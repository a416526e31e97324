/*
 * Copies a tree of bundled assets to a filesystem path, and can count its entries first.
 * countAssetFiles walks the tree through AssetManager.list and returns the number of entries below
 * a path, directories included. copyAssets walks the same tree, creating target directories and
 * streaming leaf files. It reports each entry to an optional Handler: what=2 before handling the
 * entry, carrying the target path under the "fileName" bundle key, and what=3 after it. Exceptions
 * are printed and swallowed, so neither method signals failure to its caller.
 */
package com.cysario.www.imageengine.Common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*将 assets 中的资源拷贝到指定目录*/
public class AssetCopier {

    /**
     * 递归统计要拷贝的文件个数
     * @param context
     * @param oldPath  assets 中的路径
     * @return
     */
    public static int countAssetFiles(Context context, String oldPath ){
        String[] files = null;
        int count=0;
        try {
            files = context.getAssets().list( oldPath );
            // A leaf file lists no children, which ends the recursion; a path is counted by its
            // parent, not by itself. Example: "a" holding directory "b" (files x and y) and file
            // "c" gives 2 + 2 + 0 = 4.
            if(files.length>0) {
                count +=files.length;

                for (int j = 0; j < files.length; j++) {
                    count += countAssetFiles(context,oldPath + "/" + files[j]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 拷贝 assets 工程中的文件到 指定目录 中
     * @param context  上下文
     * @param oldPath  需要拷贝的文件目录
     * @param fileName  文件存放的目录
     * @param handler   处理函数
     */
    public static void copyAssets(Context context, String oldPath, String fileName, Handler handler){
        InputStream is = null;
        String[] files = null;

        try {
            files = context.getAssets().list( oldPath );
            // A non-empty listing marks a directory; anything else is opened as a file in the else
            // branch.
            if(files.length>0) {
                File file = new File( fileName );

                if(null!=handler){
                    Message msg=new Message();
                    msg.what=2;
                    Bundle bundle=new Bundle();
                    bundle.putString("fileName",fileName);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                if(!file.exists()){
                    file.mkdirs();
                }


                if(null!=handler){
                    Message msg=new Message();
                    msg.what=3;
                    handler.sendMessage(msg);
                }

                // Source and target paths grow in step, so the copied tree mirrors the asset tree.
                for (String file1 : files) {
                    copyAssets(context, oldPath + "/" + file1, fileName + "/" + file1, handler);
                }
            }else{
                File file = new File( fileName );
                if(null!=handler){
                    Message msg=new Message();
                    msg.what=2;
                    Bundle bundle=new Bundle();
                    bundle.putString("fileName",fileName);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                // An existing target file is left as it is, so a rerun copies only missing files;
                // what=3 is still sent for it.
                if(!file.exists()){
                    is = context.getAssets().open( oldPath );
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(new File(fileName));
                        byte[] buffer = new byte[1024*1024];
                        int byteCount
                        ;while((byteCount=is.read(buffer))!=-1) {//循环从输入流读取
                            //将读取的输入流写入到输出流
                            fos.write(buffer, 0, byteCount);
                        }
                        fos.flush();//刷新缓冲区
                    } catch (IOException e) {
                        // A partial copy is removed, so the next run copies the file again.
                        file.delete();
                        throw e;
                    } finally {
                        // The nested finally closes the output stream even when closing the input
                        // stream throws.
                        try {
                            is.close();
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                }
                if(null!=handler){
                    Message msg=new Message();
                    msg.what=3;
                    handler.sendMessage(msg);

                }
            }
        } catch (Exception e) {
            // A failure is confined to the call that hit it; the parent's loop goes on with the
            // next sibling entry.
            e.printStackTrace();
        }
    }
}
