// The steps of MainActivity's station-list download and import: coroutine blocks for launch and
// withContext, and Runnables for runOnUiThread.
package radio.player

import com.solvaro.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import radio.player.data.AppConfig
import radio.player.data.AppDatabaseHelper
import java.io.File
import java.util.zip.ZipInputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** Fetches the zipped station list (on the IO dispatcher). */
class DownloadStationsTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    /**
     * Each class here implements the suspend function type (CoroutineScope) -> Unit, so an
     * instance can be passed as the block of launch or withContext; this one delegates the whole
     * step to the activity's downloadDatabase and ignores the scope.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.downloadDatabase()
}

/** Imports db-android-v1.json into the database (on the IO dispatcher). */
class LoadStationsTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // suspendCoroutineUninterceptedOrReturn hands the current continuation to loadDatabase; if
        // that returns COROUTINE_SUSPENDED the coroutine waits until loadDatabase resumes the
        // continuation, otherwise it continues at once with the returned value.
        suspendCoroutineUninterceptedOrReturn<Unit> { MainActivity.loadDatabase(activity, it) }
    }
}

/** After the import, on the main dispatcher: the main screen. */
class ImportFinishedTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = MainActivity.openMainScreen(activity)
}

/** When the station list doesn't parse, on the main dispatcher: the error on the splash. */
class ImportFailedTask(private val activity: MainActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.binding.notice.text = AppDatabaseHelper.strings().text("greska_uvoza")
    }
}

/** The zip is saved: unpacks its station list to db-android-v1.json and starts the import. */
class ShowDownloadedAction(private val activity: MainActivity) : Runnable {
    override fun run() {
        // Reads the zip saved under dataDir; only its first entry is taken, because nextEntry is
        // called once and copyTo reads just that entry to its end.
        ZipInputStream(File(AppConfig.dataDir, "re-baza-down-android-json-v1.zip").inputStream()).use { zip ->
            zip.nextEntry
            // Replaces any earlier db-android-v1.json; use closes both streams even if copying
            // throws.
            File(AppConfig.dataDir, "db-android-v1.json").outputStream().use { zip.copyTo(it) }
        }
        // A new CoroutineScope with no parent job, so the launched import isn't cancelled together
        // with any other scope; LoadStationsTask gets a null completion.
        CoroutineScope(Dispatchers.IO).launch(block = LoadStationsTask(activity, null))
    }
}

/** The data server answered with an error status: the status on the splash. */
class ShowBadResponseAction(private val activity: MainActivity, private val response: Response) : Runnable {
    override fun run() {
        // response.code is the HTTP status number, so a 404 shows the key's text followed by "
        // 404".
        activity.binding.notice.text = AppDatabaseHelper.strings().text("greska_servera") + " " + response.code
    }
}

/** The data server couldn't be reached: the error on the splash. */
class ShowDownloadErrorAction(private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.binding.notice.text = AppDatabaseHelper.strings().text("greska_preuzimanja")
    }
}
