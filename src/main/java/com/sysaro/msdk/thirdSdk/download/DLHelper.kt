/*
 * Runs one batch of downloads through the Aria library and verifies each file against its expected
 * xxhash64 or md5. It then moves the files from a temp area to their save paths and reports
 * progress and results to a DownLoadCallBack. startDownload builds the per-URL state in initData
 * and checks disk space. If every file is already complete it goes straight to hashing; otherwise
 * it creates or resumes the Aria tasks, starts the once-a-second progress loop on the main-thread
 * Handler and listens for network changes. Aria's onTaskRunning, onTaskComplete and onTaskFail
 * feed progress, hash checks and retries. Each hash check runs on its own thread and adds to lists
 * shared under a lock on the singleton. loopPhase decides which Handler loop keeps running and
 * stops the final move from starting twice.
 */
package com.sysaro.msdk.thirdSdk.download

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.util.CommonUtil
import com.arialyy.aria.util.NetUtils
import com.sysaro.msdk.callback.DownLoadCallBack
import com.sysaro.msdk.entity.DownLoadError
import com.sysaro.msdk.entity.DownloadInfo
import com.sysaro.msdk.receiver.NetworkChangeReceiver
import com.sysaro.msdk.util.DiskUtils
import com.sysaro.msdk.util.MD5Utils
import com.sysaro.msdk.util.XXHashUtil
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * Registered with Aria in register(), so Aria reports the batch's tasks through the listener
 * methods below; only onTaskFail, onTaskComplete and onTaskRunning do any work.
 */
class DLHelper : DownloadTaskListener {
    private var mContext: Context? = null
    private var downloadInfoList: List<DownloadInfo> = listOf()
    /**
     * Keyed by URL, so if the input list holds the same URL twice, only the last DownloadInfo for
     * it is kept.
     */
    private val downloadInfoMap: MutableMap<String, DownloadInfo> = mutableMapOf()
    private var startCheckMd5List: MutableList<String> = mutableListOf() //开始校验名单
    private var checkOffMd5List: MutableList<String> = mutableListOf() //校验结果名单
    private var startMergeList: MutableList<String> = mutableListOf() //开始合并名单
    /**
     * Counts failed hash checks per URL; addRetryNumber turns the sixth failure into a final
     * error.
     */
    private var errorMap: MutableMap<String, Int> = mutableMapOf() //记录任务错误值
    /**
     * Summed progress at the previous one-second tick; calculateProgress subtracts it to get bytes
     * per second.
     */
    private var lastProgress: Long = 0
    /**
     * Sum of every fileSize, set in initData; it is the denominator of all percentages below.
     */
    private var allTotalSize: Long = 0
    private var downLoadCallBack: DownLoadCallBack? = null
    /**
     * Only assigned while null and never cleared, so the singleton keeps the first batch's temp
     * area for later batches too.
     */
    private var parentPathFile: File? = null
    /**
     * Never set back to true, so only the very first network callback in the singleton's life is
     * ignored.
     */
    private var isFirstNetworkChange = true
    /**
     * Message codes: 1 is the download progress tick, 2 resumes a failed task, 3 is the merge
     * progress tick and 4 is the hash check progress tick. Loops 1, 3 and 4 reschedule themselves
     * every second only while loopPhase matches their phase, so changing the phase ends the old
     * loop on its next tick.
     */
    private val mHandler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1 -> {
                calculateProgress()
                if (loopPhase == DownLoadStatus.START) {
                    msg.target.sendEmptyMessageDelayed(1, 1000)
                }
            }

            // Posted by onTaskFail three seconds after a failure; obj is null when Aria passed no
            // task, and then nothing is resumed.
            2 -> {
                val entity = msg.obj as? DownloadEntity
                if (entity != null) {
                    resumeDownloadTask(entity)
                }
            }


            3 -> {
                calculateZipProgress()
                if (loopPhase == DownLoadStatus.FINAL_MERGE) {
                    msg.target.sendEmptyMessageDelayed(3, 1000)
                }
            }

            4 -> {
                calculateCheckProgress()
                if (loopPhase == DownLoadStatus.FINAL_CHECK) {
                    msg.target.sendEmptyMessageDelayed(4, 1000)
                }
            }
        }
        // Returning true marks every message as handled, so the Handler's own handleMessage is not
        // called.
        true
    }
    private var networkChangeReceiver: NetworkChangeReceiver? = null
    /**
     * Starts as START; the message-1 loop therefore keeps rescheduling until a hash check or the
     * final move changes the phase.
     */
    private var loopPhase: DownLoadStatus = DownLoadStatus.START

    companion object {
        /**
         * The singleton is also the lock object for the hash-check lists in checkFileMd5.
         */
        val instance: DLHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DLHelper() }
    }


    /**
     * 注册，初始化
     */
    private fun register() {
        Log.i("DLHelper", "注册进度回调监听")
        // Resetting the phase lets the message-1 loop reschedule itself again after an earlier
        // batch ended in COMPLETE.
        this.loopPhase = DownLoadStatus.START
        Aria.download(this).register()
    }

    /**
     * 取消注册
     */
    fun unRegister() {
        // mContext is only set by startDownload, so a second call, or a call before any download,
        // does nothing.
        if (mContext != null) {
            if (networkChangeReceiver != null) {
                mContext!!.unregisterReceiver(networkChangeReceiver)
            }
            mContext = null
            networkChangeReceiver = null
            // COMPLETE ends any Handler loop and also makes checkMd5AllCompleted refuse to start a
            // move.
            this.loopPhase = DownLoadStatus.COMPLETE
            Aria.download(this).unRegister()
            // Drops pending progress ticks and any retry queued by onTaskFail.
            mHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     *  开始下载任务
     */
    fun startDownload(
        context: Context,
        _downloadInfoList: List<DownloadInfo>,
        _downLoadCallBack: DownLoadCallBack
    ) {
        // An empty list returns without calling the callback, so the caller gets neither success
        // nor failure.
        if (_downloadInfoList.isEmpty()) {
            Log.i("DLHelper", "startDownload: 下载列表为null")
            return
        }
        // A receiver left by an earlier download that was not unregistered goes first.
        networkChangeReceiver?.let { mContext?.unregisterReceiver(it) }
        networkChangeReceiver = null
        this.mContext = context
        this.downloadInfoList = _downloadInfoList
        this.downLoadCallBack = _downLoadCallBack
        // Registration comes before any Aria task is created or resumed below, so their callbacks
        // reach this listener.
        register()
        //文件路径
        _downloadInfoList.forEach {
            // The temp area sits next to the first file's save path: a saveFileStr of
            // /sdcard/game/a.zip gives /sdcard/game/Temp.
            val parentPath = File(it.saveFileStr).parent
            if (parentPathFile == null) {
                //任务区文件
                parentPathFile = File(parentPath, "/Temp")
            }
        }
        if (parentPathFile == null) {
            parentPathFile = File(mContext?.externalCacheDir, "/Temp")
        }
        //创建任务区目录
        if (parentPathFile != null && !parentPathFile!!.exists()) {
            parentPathFile!!.mkdirs()
        }
        // Must follow the temp area setup, because it creates the hash folders inside it, and must
        // precede checkDisk, which needs allTotalSize and looks inside those folders.
        initData()

        //开始检查磁盘是否满足
        if (!checkDisk()) {
            Log.e("DLHelper", "磁盘空间大小不满足下载要求，停止下载")
            downLoadCallBack?.onFail(DownLoadError.INSUFFICIENT_DISK_SPACE_ERROR)
            return
        }

        //完整性检查
        var isCompleteCheck = true

        // Every URL must have an Aria entity in state 1 (complete) and an existing temp file; the
        // first miss sends the whole batch through createDGTask, which still handles completed
        // tasks one by one.
        for ((_, value) in downloadInfoMap) {
            val task = Aria.download(this).getFirstDownloadEntity(value.url)
            if (task == null) {
                Log.d("DLHelper", "completeCheck->null->url:${value.url}")
                isCompleteCheck = false
                break
            }
            if (task.state != 1) {
                Log.d("DLHelper", "completeCheck->state->url:${value.url} | state:${getTaskStateStr(task.state)}")
                isCompleteCheck = false
                break
            }
            if (!value.tempFile.exists()) {
                Log.d("DLHelper", "completeCheck->notExists->url:${value.url}")
                isCompleteCheck = false
                break
            }
        }
        if (isCompleteCheck) {
            for ((_, value) in downloadInfoMap) {
                val task = Aria.download(this).getFirstDownloadEntity(value.url)
                // The loop above has just found an entity for every URL, so each one goes straight
                // to its hash check and no progress loop or network listener is started.
                checkFileMd5(task!!)
            }
        } else {
            createDGTask()
            //开启定时任务
            mHandler.sendEmptyMessage(1)
            addNetworkChangeReceiver()
        }

    }


    /**
     * 检查剩余磁盘大小
     * @return true为磁盘够用，false为磁盘不够用
     */
    private fun checkDisk(): Boolean {
        // A temp area holding a file is treated as a resumed download, and the space check is
        // skipped. initData has made the hash folders already, so the files are looked for in them.
        if (parentPathFile?.listFiles()?.any { it.list()?.isNotEmpty() == true } == true) {
            Log.i("DLHelper", "断点不检查磁盘剩余大小")
            return true
        }
        Log.i("DLHelper", "正在检查磁盘空间....")

        val totalInternalMemorySize = DiskUtils.getAvailableInternalMemorySize()
        Log.i("DLHelper", "可用磁盘剩余大小-不计算保留空间->$totalInternalMemorySize")
        Log.i("DLHelper", "可用磁盘剩余大小-不计算保留空间->${DiskUtils.getUnit(totalInternalMemorySize)}")
        // Free space must be at least twice the batch size: a 1 GB batch needs 2 GB available.
        return allTotalSize * 2 <= totalInternalMemorySize
    }

    /**
     * 加入网络状态变更监听
     */
    private fun addNetworkChangeReceiver() {
        if (mContext != null) {
            networkChangeReceiver = NetworkChangeReceiver()
            val filter = IntentFilter()
            //定义过滤规则
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            networkChangeReceiver?.let {
                it.setNetworkChangeCallback { state ->
                    if (!isFirstNetworkChange) {
                        // Only callback states 2 and 3 re-run the task pass; other states are
                        // ignored.
                        if (state == 2 || state == 3) {
                            changeToNormalNetwork()
                        }
                    } else {
                        isFirstNetworkChange = false
                    }
                }
            }
            Log.i("DLHelper", "注册网络变更广播接收者: ")
            mContext!!.registerReceiver(networkChangeReceiver, filter)
        }
    }


    /**
     * 切换到正常网络状态
     */
    private fun changeToNormalNetwork() {
        Log.i("DLHelper", "changeToNormalNetwork: 网络状态变更为正常网络状态")
        // Creates the missing tasks again and resumes failed, stopped or waiting ones, using each
        // task's Aria state.
        createDGTask()
    }


    private fun initData() {
        // Everything is rebuilt from downloadInfoList, so a restarted batch starts with empty
        // check, merge and retry lists.
        downloadInfoMap.clear()
        startCheckMd5List.clear()
        checkOffMd5List.clear()
        errorMap.clear()
        startMergeList.clear()
        var totalSize = 0L
        downloadInfoList.forEach {
            // 任务区文件
            val fileName = File(it.url).name // 使用URL中的文件名
            // Naming the folder after the expected hash keeps files with the same name apart.
            val folderName = if (!it.xxhash64.isNullOrEmpty()) it.xxhash64 else it.md5 // 使用xxhash64或md5作为文件夹名称
            val folder = File(parentPathFile, "/$folderName")
            if (!folder.exists()) {
                folder.mkdirs() // 创建文件夹
            }
            val tempFile = File(folder, fileName)
            // Written onto the caller's DownloadInfo; the hash check, progress and move code all
            // read tempFile from it.
            it.tempFile = tempFile

            // 缓存map
            downloadInfoMap[it.url] = it

            // 日志输出
            Log.i("DLHelper", "下载文件->file:${tempFile.path} | fileSize:${tempFile.length()}")
            totalSize += it.fileSize

            // 合并相关
            if (tempFile.exists()) {
                // A temp file that already exists counts toward the merge total in checkMergeFile.
                startMergeList.add(it.url)
                Log.i("DLHelper", "下载文件已存在->file:${tempFile.path} | fileSize:${tempFile.length()}")
            }
        }
        allTotalSize = totalSize
        // errorMap was cleared above, so this always runs and every URL starts with zero retries.
        if (errorMap.isEmpty()) {
            downloadInfoList.forEach {
                errorMap[it.url] = 0
            }
        }

    }


    /**
     * 获取下载任务组md5
     */
    private fun getGroupLoadTaskMd5(): String {
        val urlList = mutableListOf<String>()
        downloadInfoList.forEach {
            urlList.add(it.url)
        }
        // Sorting makes the result depend only on the set of URLs, not on their order in the list.
        urlList.sort()
        val json = Gson().toJson(urlList)
        return MD5Utils.stringToMd5(json)
    }


    /**
     * 创建多任务下载
     */
    private fun createDGTask() {
        Log.i("DLHelper", "开始执行多任务下载")
        downloadInfoMap.forEach { (key, value) ->
            //判断任务是否已存在，存在则检查文件状态
            val task = Aria.download(this).getFirstDownloadEntity(value.url)
            Log.i("DLHelper", "create: ${if (task == null) "url:$key | 任务不存在，准备新建" else "url:$key | state:${getTaskStateStr(task.state)}"}")
            // An existing task is resumed or checked by its state; only a URL Aria has never seen
            // gets a new task.
            if (task != null) {
                resumeDownloadTask(task)
            } else {
                //创建任务
                createDownloadTask(value)
            }
        }
    }


    /**
     * 创建下载任务
     */
    private fun createDownloadTask(info: DownloadInfo) {
        Log.i("DLHelper", "创建任务: ${info.url}")
        // The task writes straight into the temp file, and ignoreCheckPermissions skips Aria's own
        // permission check.
        Aria.download(this)
            .load(info.url) //读取下载地址
            .setFilePath(info.tempFile.path) //设置文件保存的完整路径
            .ignoreCheckPermissions() //取消权限检测
            .create()
    }

    /**
     * 恢复下载任务
     */
    private fun resumeDownloadTask(task: DownloadEntity, isForcedStartDownload: Boolean = false) {
        val state = task.state
        // Forced mode is used after a failed hash check. It deletes the file, so that Aria fetches
        // it again from byte 0, and resumes the task instead of inspecting the state. (Aria's reTry
        // would only complete the finished task again, and its stop can overtake its start.)
        if (isForcedStartDownload) {
            Log.i("DLHelper", "强制重新下载！")
            File(task.filePath).delete()
            Aria.download(this)
                .load(task.id)
                .ignoreCheckPermissions()
                .resume()
            return
        }

        //任务状态验证
        val isFileExists = File(task.filePath).exists()
        // A finished task with its file present counts as fully downloaded in the progress sum and
        // is hashed only if no check for its URL has started.
        if (state == 1 && isFileExists) {
            Log.i("DLHelper", "已下载完成任务&文件存在: ${task.url}")
            downloadInfoMap[task.url]?.let { it.progress = it.fileSize }
            if (startCheckMd5List.indexOf(task.url) == -1) {
                checkFileMd5(task)
            }
        } else { //标记为已完成，但是数据文件不存在，重新下载
            if (state == 1 && !isFileExists) {
                Log.i("DLHelper", "任务状态为成功，但是文件不存在，执行重新下载: ${task.url}")
                // Removing the URL from both lists lets the check after the new download count it
                // again.
                startCheckMd5List.remove(task.url)
                checkOffMd5List.remove(task.url)
                Aria.download(this)
                    .load(task.id)
                    .ignoreCheckPermissions()
                    .resume() //重新开始
            } else { //失败、已停止和等待状态，继续下载
                // States 0, 2 and 3 (failed, stopped, waiting) are resumed; a running, preparing
                // or cancelled task is left alone.
                if (state == 0 || state == 2 || state == 3) {
                    startCheckMd5List.remove(task.url)
                    checkOffMd5List.remove(task.url)
                    Log.i("DLHelper", "恢复任务: ${task.url}")
                    Aria.download(this)
                        .load(task.id)
                        .ignoreCheckPermissions()
                        .resume() //重新开始
                }
            }
        }
    }


    /**
     * 停止下载任务
     */
    fun stopAllDownloadTask() {
        mHandler.removeCallbacksAndMessages(null)
        // Every entity Aria returns here is stopped, not only the URLs in downloadInfoMap.
        val allTaskList = Aria.download(this).taskList
        allTaskList.forEach {
            Log.i("DLHelper", "stop-> url:${it.url} | state:${getTaskStateStr(it.state)}")
            Aria.download(this).load(it.id).stop()
        }
        // Also unregisters the network receiver and sets the phase to COMPLETE.
        unRegister()
    }

    override fun onWait(task: DownloadTask?) {
    }

    override fun onPre(task: DownloadTask?) {
    }

    override fun onTaskPre(task: DownloadTask?) {
    }

    override fun onTaskResume(task: DownloadTask?) {
    }

    override fun onTaskStart(task: DownloadTask?) {
    }

    override fun onTaskStop(task: DownloadTask?) {
    }

    override fun onTaskCancel(task: DownloadTask?) {
    }

    override fun onNoSupportBreakPoint(task: DownloadTask?) {
    }

    /**
     * 任务执行失败
     */
    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        val taskEntity = task?.entity
        Log.i("DLHelper", "任务执行失败 url:${task?.entity?.url}")
        // A failure while connected is retried three seconds later through message 2. Offline, no
        // retry is queued here; the network receiver calls createDGTask when the connection
        // changes. These failures do not count toward errorMap.
        if (NetUtils.isConnected(mContext)) {
            Log.i("DLHelper", "网络正常，失败任务，3秒后开始重试！")
            val msg = mHandler.obtainMessage()
            msg.what = 2
            msg.obj = taskEntity
            mHandler.sendMessageDelayed(msg, 3000)
            downLoadCallBack?.onFail(DownLoadError.BLOCK_ERROR)
        } else {
            downLoadCallBack?.onFail(DownLoadError.NETWORK_ERROR)
        }
    }

    /**
     * 下载完成
     */
    override fun onTaskComplete(task: DownloadTask?) {
        Log.i("DLHelper", "onTaskComplete: 下载完成->Url:${task?.entity?.url}")
        // Progress is stored before the check starts, so the sum already includes the file's last
        // bytes.
        setTaskProgress(task)
        checkFileMd5(task!!.entity)
    }

    /**
     * 任务执行中
     */
    override fun onTaskRunning(task: DownloadTask?) {
        showProgressText(task)
        // Only stores the value; the message-1 tick sums it and reports it.
        setTaskProgress(task)
    }

    /**
     * 文件合并完成
     * Aria 3.8.16's DownloadTaskListener has no such callback, so Aria never calls this.
     */
    fun onTaskMergeFile(task: DownloadTask?) {
        checkMergeFile(task)
    }

    /**
     * 设置任务进度
     */
    private fun setTaskProgress(task: DownloadTask?) {
        task?.let {
            // Progress is kept per URL and summed once a second by calculateProgress, not reported
            // on every Aria callback.
            downloadInfoMap[it.entity.url]?.progress = it.entity.currentProgress
        }
    }



    /**
     * 验证文件md5
     */
    private fun checkFileMd5(task: DownloadEntity) {
        val gameInfo = downloadInfoMap[task.url]
        if (gameInfo != null) {
            Log.i("DLHelper", "开始MD5校验->url:${gameInfo.url} | GameMd5:${gameInfo.md5}")
        } else {
            // A URL outside the current batch is ignored.
            return
        }
        synchronized(instance) {
            startCheckMd5List.add(task.url)

            //最后一个进入校验
            if (startCheckMd5List.size >= downloadInfoMap.size) {
                loopPhase = DownLoadStatus.FINAL_CHECK
                mHandler.sendEmptyMessage(4)
                downLoadCallBack?.onLastMd5Check()
            }

        }

        // Hashing runs on a new thread for each file, so onFail, finalError and the forced resume
        // below also run off the main thread.
        Thread {
            if (checkMd5OrHash(gameInfo, task)) {
                // Under the lock: several hash threads can add at once.
                synchronized(instance) { checkOffMd5List.add(task.url) }
                // Posted to the main thread, so the completion check and the start of the move run
                // there, one at a time.
                mHandler.post {
                    checkMd5AllCompleted()
                }
            } else {
                synchronized(instance) {
                    startCheckMd5List.remove(task.url)
                    checkOffMd5List.remove(task.url)
                }
                // Returns true on the sixth failed check; by then the file has been downloaded
                // again five times.
                if (addRetryNumber(task.url)) {
                    finalError(task)
                    return@Thread
                }
                downLoadCallBack?.onFail(DownLoadError.FILE_CHECK_ERROR)
                // Forced mode deletes the temp file and resumes, so the whole file is fetched
                // again.
                resumeDownloadTask(task, true)
            }
        }.start()
    }


    /**
     * 校验md5或hash
     */
    private fun checkMd5OrHash(gameInfo: DownloadInfo, task: DownloadEntity): Boolean {
        // xxhash64 wins when both hashes are set; md5 is only used without it. With neither, the
        // check fails and the file is downloaded again until the retry limit is reached.
        if (!gameInfo.xxhash64.isNullOrEmpty()) {
            val hash = XXHashUtil.calculateHash64(gameInfo)
            Log.i("DLHelper", "checkFileXXHash64->url:${task.url} | MD5:$hash")
            if (hash == gameInfo.xxhash64) {
                Log.i("DLHelper", "XXHash64校验通过，url: ${task.url}")
                return true
            }
        } else if (!gameInfo.md5.isNullOrEmpty()) {
            val md5 = MD5Utils.calculateMD5(gameInfo)
            Log.i("DLHelper", "checkFileMD5->url:${task.url} | MD5:$md5")
            if (md5 == gameInfo.md5) {
                Log.i("DLHelper", "MD5校验通过，url: ${task.url}")
                return true
            }
        }
        Log.e("DLHelper", "校验不通过，重启下载，url:${task.url}")
        return false
    }


    /**
     * 验证合并文件
     */
    private fun checkMergeFile(task: DownloadTask?) {
        // A null task still adds one entry (an empty string), so it still counts toward the total.
        startMergeList.add(task?.entity?.url ?: "")
        // URLs whose temp file already existed in initData are in this list too, so fewer calls
        // are needed to reach the total.
        if (startMergeList.size >= downloadInfoList.size) {
            loopPhase = DownLoadStatus.FINAL_MERGE
            downLoadCallBack?.onLastMargeFile()
            mHandler.sendEmptyMessage(3)
        }
    }

    /**
     * 最终错误
     */
    private fun finalError(task: DownloadEntity) {
        Log.e("DLHelper", "任务执行重试次数超出限制！")
        downLoadCallBack?.onFail(DownLoadError.FINAL_ERROR)
        // Stops every task, clears pending messages and unregisters before this task's temp file
        // is deleted and its Aria task is cancelled.
        stopAllDownloadTask()
        clearParentSingleFile(task)
        Aria.download(this).load(task.id).cancel(true)
    }

    /**
     * 增加重试次数
     */
    private fun addRetryNumber(url: String): Boolean {
        // Counts start at 0 from initData: failures 1 to 5 return false, and the sixth returns
        // true.
        val number = (errorMap[url] ?: 0) + 1
        errorMap[url] = number
        Log.i("DLHelper", "RetryNumber: $number | url:$url")

        //超过5次视为最终失败
        if (number > 5) {
            return true
        }
        return false
    }

    /**
     * 校验所有文件
     */
    private fun checkMd5AllCompleted() {
        Log.i("DLHelper", "执行MD5校验完成检查~ total:${downloadInfoList.size} | pass:${checkOffMd5List.size}")

        // Two checks passing together both post this call, and both see the full list: the phase,
        // which startMoveFile sets to COMPLETE, lets only the first move the files.
        if (checkOffMd5List.size == downloadInfoList.size && loopPhase != DownLoadStatus.COMPLETE) {
            checkOffMd5List.forEach { url -> Log.i("DLHelper", "check pass url : $url") }

            startMoveFile()
        }
    }


    /**
     * 移动文件
     */
    private fun startMoveFile() {
        // Set before the thread starts, so a second posted checkMd5AllCompleted already sees
        // COMPLETE.
        this.loopPhase = DownLoadStatus.COMPLETE
        //取消更新进度
        mHandler.removeMessages(1)
        mHandler.removeMessages(3)
        mHandler.removeMessages(4)
        Log.i("DLHelper", "下载校验全部完成,开始移动文件")
        Thread {
            // Stays true only while every file reaches its place.
            var allMoved = true
            downloadInfoMap.forEach { (_, value) ->
                val targetFile = File(value.saveFileStr)
                Log.i("DLHelper", "startMoveFile: ${targetFile.path}")
                // The existing target is deleted first, so neither move path has to replace it.
                if (targetFile.exists()) {
                    targetFile.delete()
                    Log.i("DLHelper", "目标位置存在同名文件，执行删除操作~")
                }

                val parentTargetDirectory = targetFile.parentFile
                if (!parentTargetDirectory.exists()) {
                    parentTargetDirectory.mkdirs()
                }

                //判断是否支持nio方式移动文件
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Files.move(
                            value.tempFile.toPath(),
                            targetFile.toPath(),
                            StandardCopyOption.ATOMIC_MOVE
                        )

                        Log.i("DLHelper", "startMoveFile:true")
                    } catch (e: IOException) {
                        Log.d("DLHelper", e.toString())
                        // ATOMIC_MOVE throws an IOException when the move can't be atomic, for
                        // example across file systems. renameTo is then tried.
                        val renamed = value.tempFile.renameTo(targetFile)
                        Log.i("DLHelper", "startMoveFile: $renamed")
                        allMoved = allMoved && renamed
                    }
                } else {
                    val renamed = value.tempFile.renameTo(targetFile)
                    Log.i("DLHelper", "startMoveFile: $renamed")
                    allMoved = allMoved && renamed
                }

                //删除文件夹资源
                Log.i("DLHelper", "开始删除文件")
                // File.delete removes only an empty directory, so a hash folder that still holds a
                // file stays in place.
                File(value.tempFile.parent).run {
                    if (exists()) {
                        delete()
                    }
                }
                Log.i("DLHelper", "删除文件成功")
            }
            Log.i("DLHelper", "文件全部移动完成")

            // Completion is reported on the main thread, with 100 percent sent before onComplete
            // and unRegister called last. A file left in the temp area ends in FINAL_ERROR instead.
            mHandler.post {
                if (allMoved) {
                    downLoadCallBack?.onCheckPercent(100f)
                    downLoadCallBack?.onComplete()
                } else {
                    downLoadCallBack?.onFail(DownLoadError.FINAL_ERROR)
                }
                unRegister()
            }
        }.start()
    }


    /**
     * 清空父目录
     */
    private fun clearParentAllFile() {
        parentPathFile?.listFiles()?.forEach {
            it.delete()
        }
    }

    /**
     * 删除单个文件进行清空
     */
    private fun clearParentSingleFile(task: DownloadEntity) {
        // The files wait in the hash folders of the temp area.
        parentPathFile?.listFiles()?.forEach { folder ->
            folder.listFiles()?.forEach {
                // Matches any file whose name contains the task's file name: for a.zip, both a.zip
                // and a.zip.part are deleted.
                if (it.name.indexOf(File(task.filePath).name) != -1) {
                    it.delete()
                }
            }
        }
    }


    /**
     * Maps the merge phase to 0 to 75 percent: 400 MB of 1000 MB gives 400*750/1000 = 300,
     * reported as 30.0.
     */
    private fun calculateZipProgress() {
        var current = 0L
        downloadInfoMap.forEach { (_, value) ->
            current += value.tempFile.length()
        }

        // A sum larger than the total skips the report instead of exceeding 75.
        if (downLoadCallBack != null && allTotalSize >= current) {
            val progress = (current * 750 / allTotalSize).toInt()
            downLoadCallBack!!.onCheckPercent(progress / 10f)
        }
    }


    /**
     * 计算Md5校验进度
     */
    private fun calculateCheckProgress() {
        // Sums the readSize values on the DownloadInfo entries.
        var current = 0L
        downloadInfoMap.forEach { (key, value) ->
            current += value.readSize
            Log.d("DLHelper", "CheckProgress  $key = ${value.readSize} ")
        }

        if (downLoadCallBack != null && allTotalSize >= current) {
            // Maps the check phase to 75 to 100 percent: 500 of 1000 bytes gives 125, reported as
            // 12.5 + 75 = 87.5.
            val progress = (current * 250 / allTotalSize).toInt()
            downLoadCallBack!!.onCheckPercent(progress / 10f + 75)
        }
    }

    /**
     * 计算进度
     */
    private fun calculateProgress() {
        var currentProgress = 0L
        downloadInfoMap.forEach { (_, value) ->
            currentProgress += value.progress
        }

        // The tick runs every second, so the bytes gained since the last tick give the speed in
        // bytes per second.
        var speed = currentProgress - lastProgress
        // Progress can fall, for example when a forced download restarts a file, and the speed is
        // then clamped to zero.
        if (speed < 0) speed = 0
        lastProgress = currentProgress

        // Floored, so 999 of 1000 bytes reports 99 and 100 appears only when the sum reaches the
        // total.
        val percent = Math.floor(currentProgress.toDouble() / allTotalSize * 100).toInt()
        // The sum can pass allTotalSize when an Aria progress value exceeds the declared fileSize;
        // the cap keeps it at 100.
        val cappedPercent = if (percent > 100) 100 else percent

        val currentSize = CommonUtil.formatFileSize(currentProgress.toDouble())
        val totalSize = CommonUtil.formatFileSize(allTotalSize.toDouble())
        val speedStr = CommonUtil.formatFileSize(speed.toDouble()) + "/s"

        downLoadCallBack?.let {
            it.onProgress(currentProgress, allTotalSize, speed)
            it.onConvertProgress(currentSize, totalSize, speedStr)
            it.onPercent(cappedPercent)
        }
    }


    private fun showProgressText(task: DownloadTask?) {
        if (task != null) {
            val progress = task.currentProgress
            val size = task.fileSize
            val speed = task.speed
            val name = task.entity.fileName
            val state = task.state
            val message = "name:$name | state:${getTaskStateStr(state)} || progress:  $progress | $size | $speed"
            Log.i("DLHelper", message)
        }
    }

    /**
     * 获取当前任务状态
     * @param state
     * 1: 完成，5: 预处理，6: 预处理完成，2: 停止，0: 失败，4: 执行中
     */
    private fun getTaskStateStr(state: Int): String {
        return when (state) {
            0 -> "失败"
            1 -> "完成"
            2 -> "停止"
            3 -> "等待"
            4 -> "正在执行"
            5 -> "预处理"
            6 -> "预处理完成"
            7 -> "取消任务"
            else -> "未知"
        }
    }


    /**
     * 下载阶段
     */
    enum class DownLoadStatus {
        START,//下载循环
        FINAL_MERGE, //进入压缩循环
        FINAL_CHECK, //进入校验循环
        COMPLETE //完成全部流程
    }
}
