/*
 * Walks directory trees in parallel and collects each file that filterFile accepts into an
 * UnqliteArray stored under the app's external "database" directory. startFind launches doFind in
 * the background. doFind queues one DirectoryRunner per root, and each DirectoryRunner queues
 * further directories plus one FileRunner per file. Tasks are not counted, so the end of the scan
 * is inferred: queued directories and checked files stamp lastUpdateTime, and a TimeoutChecker
 * thread releases the semaphore that doFind waits on once 1500 ms pass without a stamp. The weakly
 * held listener hears of each match and of completion through AppExecutors.runOnUi.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.obleren.unqlite.UnqliteArray;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class FileFinder {
    /**
     * Guards both startFind methods, so a second call during a running scan is ignored; doFind
     * clears it after the semaphore is released.
     */
    private volatile boolean isFind = false;

    UnqliteArray files = new UnqliteArray();

    protected List<String> rootDirs = new ArrayList<>();

    /**
     * Must be set with setFileFindListener before a scan starts; doFind and FileRunner call get()
     * on it without checking the reference for null.
     */
    protected WeakReference<FileFindListener> fileFindListenerWeakReference;

    /**
     * At most 5 threads, fewer on devices with fewer cores; idle threads end after a second, so
     * none outlive the finder.
     */
    ExecutorService executor = Executors.newFixedThreadPool(
            Math.min(Runtime.getRuntime().availableProcessors(), 5)
    );
    {
        ((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }

    /**
     * Created fresh with zero permits in each doFind; TimeoutChecker releases its single permit.
     */
    Semaphore isComplete;

    AtomicLong lastUpdateTime = new AtomicLong(0);

    /**
     * Milliseconds of quiet after the last stamp before the scan counts as finished.
     */
    long timeout = 1500;

    private String listName;

    public FileFinder(String listName) {
        this.listName = listName;
    }

    public  void startFind(List<String> rootDirs) {
        if(isFind)
            return ;
        isFind = true;
        this.rootDirs = rootDirs;

        AppExecutors.runOnMulti(() -> doFind());
    }

    public void startFind(final String rootdir) {
        if(isFind)
            return ;
        isFind = true;
        rootDirs.add(rootdir);
        AppExecutors.runOnMulti(() -> doFind());
    }

    public interface FileFindListener {
        void onFileFind(File f, int count, UnqliteArray files);
        void onFindComplete(UnqliteArray files);
    }

    public void destroy() {
        files.close();
    }
    

    private void doFind() {
        isFind = true;
        // Opens the result store at <external files>/database/<listName>, so the name given to the
        // constructor selects the store file.
        files.open(WxRApplication.getContext().getExternalFilesDir("database").getAbsolutePath() + File.separator + listName);
        // Stamping before the checker starts keeps it from ending the scan at once.
        lastUpdateTime.set(System.currentTimeMillis());
        isComplete = new Semaphore(0);
        new Thread(new TimeoutChecker()).start();
        for (String rootDir : rootDirs) {
            File root = new File(rootDir);
            if (root.exists() && root.isDirectory())
                addDirectoryScan(root, true);
        }

        try {
            isComplete.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        isFind = false;

        final FileFindListener listener;
        if((listener = fileFindListenerWeakReference.get()) != null) {
            AppExecutors.runOnUi(() -> listener.onFindComplete(files));
        }
    }

    private void addDirectoryScan(File dir, boolean isRootDir) {
        // A directory reached during the walk that is itself one of the roots is skipped, so
        // overlapping roots are not walked twice.
        if(!isRootDir && rootDirs.contains(dir.getAbsolutePath()))
            return ;
        lastUpdateTime.set(System.currentTimeMillis());
        executor.execute(new DirectoryRunner(dir, isRootDir));
    }

    private class TimeoutChecker implements Runnable {

        @Override
        public void run() {
            // Polls every 500 ms, so the permit is released between 1500 and about 2000 ms after
            // the last stamp. A task that runs longer than that without stamping is not waited
            // for.
            while (System.currentTimeMillis() - lastUpdateTime.get() < timeout) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isComplete.release();
        }
    }

    private class FileRunner implements Runnable {
        File target;

        public FileRunner(File target) {
            this.target = target;
        }

        @Override
        public void run() {
            // Every file checked counts as activity, so queued work keeps the scan open.
            lastUpdateTime.set(System.currentTimeMillis());
            try {
                ExtFile file = new ExtFile(target.getAbsolutePath());
                if (filterFile(file)) {
                    files.add(file);
                    // Stamps again after a match, so time spent inside filterFile does not count
                    // toward the quiet period.
                    lastUpdateTime.set(System.currentTimeMillis());

                    final FileFindListener listener;
                    if ((listener = fileFindListenerWeakReference.get()) != null) {
                        AppExecutors.runOnUi(() -> listener.onFileFind(file, files.size(), files));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class DirectoryRunner implements Runnable {

        private File dir;

        private boolean isRootDir;

        public DirectoryRunner(File dir, boolean isRootDir) {
            this.dir = dir;
            this.isRootDir = isRootDir;
        }

        @Override
        public void run() {
            File[] listFiles = dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File f : listFiles) {
                    // A directory rejected by filterDirectory is skipped together with its whole
                    // subtree; entries that are neither directories nor files are ignored.
                    if (f.isDirectory() && filterDirectory(f))
                        addDirectoryScan(f, false);
                    else if (f.isFile())
                        executor.execute(new FileRunner(f));
                }
            }
        }
    }

    public List<String> getExcludeDirs() {
        return Arrays.asList(PathUtil.getRecoveredVideoDir(), PathUtil.getFileRecoverDir(), PathUtil.getRecoveredImageDir());
    }

    public boolean filterDirectory(File target) {
        // Prunes the three PathUtil directories by exact absolute path, and any directory named
        // DCIM, in any letter case, at any depth.
        return !getExcludeDirs().contains(target.getAbsolutePath()) && !target.getName().equalsIgnoreCase("DCIM");
    }

    public boolean filterFile(ExtFile target) {
        return true;
    }

    public FileFinder setFileFindListener(FileFindListener listener) {
        this.fileFindListenerWeakReference = new WeakReference<>(listener);
        return this;
    }
}
