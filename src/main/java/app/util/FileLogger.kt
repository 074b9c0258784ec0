package app.util

import android.content.Context
import android.util.Log
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.html.HTMLLayout
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.encoder.LayoutWrappingEncoder
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import ch.qos.logback.core.util.FileSize
import ch.qos.logback.core.util.StatusPrinter
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import timber.log.Timber

/** Log tree that writes messages to rolling HTML log files. */
class FileLogger(context: Context) : Timber.Tree() {

    companion object {
        /** Logger.  */
        private val logger: Logger = LoggerFactory.getLogger(FileLogger::class.java)

        /** Log file name.  */
        const val logFileName = "wdd-log"
    }

    init {
        // Create a log file appender
        val externalFilesDir = context.getExternalFilesDir("logs")
        // Without external storage nothing is configured and the logback context is left as it
        // was.
        if (externalFilesDir != null) {
            val path = externalFilesDir.absolutePath

// Define the logger context
            val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
            // Reset drops appenders and levels set up earlier, so creating this tree again does
            // not stack duplicate appenders.
            loggerContext.reset()

// Define the appender
            val errorAppender = RollingFileAppender<ILoggingEvent>().apply {
                this.context = loggerContext
                isAppend = true
                file = "$path/$logFileName-latest.html"
            }

// Define the size based triggering within the time based rolling
            val sizePolicy = SizeAndTimeBasedFNATP<ILoggingEvent>().apply {
                this.context = loggerContext
                // Within one day the active file rolls over once it reaches 2MB; %i numbers these
                // parts.
                setMaxFileSize(FileSize.valueOf("2MB"))
            }

// Define the rolling policy
            val errorRollingPolicy = TimeBasedRollingPolicy<ILoggingEvent>().apply {
                this.context = loggerContext
                // Rolled files are named by day plus a size index, e.g. wdd-log.<day>.0.html, then
                // .1.html.
                fileNamePattern = "$path/$logFileName.%d{yyyy-MM-dd}.%i.html"
                // History counts rolling periods, here days, so files older than five periods are
                // deleted.
                maxHistory = 5
                timeBasedFileNamingAndTriggeringPolicy = sizePolicy
                // The parent must be set before start, because the policy takes the active file
                // name from its appender.
                setParent(errorAppender)
                start()
            }

// Define the HTML layout
            val errorLayout = HTMLLayout().apply {
                this.context = loggerContext
                // The HTML layout turns each conversion word into its own table column, so no
                // separators are needed.
                this.pattern = "%d{HH:mm:ss.SSS}%level%thread%msg"
                start()
            }

// Define the encoder wrapping the layout
            val errorEncoder = LayoutWrappingEncoder<ILoggingEvent>().apply {
                this.context = loggerContext
                layout = errorLayout
                charset = Charsets.UTF_8
                // Each event is flushed at once, so the file stays complete if the process dies.
                setImmediateFlush(true)
            }

// Register policies and encoder in the appender
            errorAppender.apply {
                rollingPolicy = errorRollingPolicy
                // One object acts as both rolling and triggering policy, so day and size decide
                // rollover together.
                triggeringPolicy = errorRollingPolicy
                encoder = errorEncoder
                // Started only after its policy and encoder are set.
                start()
            }

// Add the appender to the ROOT logger
            (LoggerFactory.getLogger("ROOT") as ch.qos.logback.classic.Logger).apply {
                level = Level.DEBUG
                // Attached to ROOT, so every slf4j logger in the process writes to this file.
                addAppender(errorAppender)
            }

            // Prints logback's own status messages, including configuration errors.
            StatusPrinter.print(loggerContext)
        }
    }

    /**
     * Überschrieben, um die Ausgabe in eine Datei zu leiten.
     */
    override fun log(logLevel: Int, tag: String?, message: String, t: Throwable?) {
        // Verbose messages never reach the file.
        if (logLevel == Log.VERBOSE) {
            return
        }
        val formattedMessage = "$tag: $message"

        // Levels other than these four, such as ASSERT, are dropped without output.
        when (logLevel) {
            Log.DEBUG -> logger.debug(formattedMessage)
            Log.INFO -> logger.info(formattedMessage)
            Log.WARN -> logger.warn(formattedMessage)
            Log.ERROR -> logger.error(formattedMessage)
        }
    }
}
