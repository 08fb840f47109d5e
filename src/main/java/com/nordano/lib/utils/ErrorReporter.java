// Records uncaught exceptions as files and lets the user send them as a text report.
package com.nordano.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Singleton uncaught-exception handler. initialize installs it; a crash writes one
 * *.stacktrace file into the app's files directory and is then passed on to the handler that was
 * installed before (normally the system one, which ends the process). On the next launch
 * hasCrashed reports the stored traces, and sendReport or clearErrorsWithoutSending removes them.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ErrorReporter";
	private static final String TRACE_SUFFIX = ".stacktrace";
	
	private static ErrorReporter instance;
	
	private Thread.UncaughtExceptionHandler previousHandler;
	private File tracesDir;
	
	private ErrorReporter() {
	}
	
	public static synchronized ErrorReporter getInstance() {
		if(instance == null)
			instance = new ErrorReporter();
		return instance;
	}
	
	/**
	 * Installs this reporter as the default handler. Calling it again only updates the directory;
	 * the reporter never chains to itself.
	 */
	public synchronized void initialize(Context context) {
		tracesDir = context.getFilesDir();
		
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if(current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			saveTrace(thread, throwable);
		} catch(Throwable t) {
			// Recording must never hide the original crash.
			Log.e(TAG, "Could not record the crash", t);
		}
		
		if(previousHandler != null)
			previousHandler.uncaughtException(thread, throwable);
	}
	
	/**
	 * True while traces from earlier crashes are stored.
	 */
	public boolean hasCrashed() {
		return getTraceFiles(tracesDir).length > 0;
	}
	
	/**
	 * Starts an ACTION_SEND activity (text/plain) with every stored trace as its text, then deletes
	 * the traces. context must be able to start activities (an Activity).
	 */
	public void sendReport(Context context) {
		File dir = (tracesDir != null) ? tracesDir : context.getFilesDir();
		File[] traces = getTraceFiles(dir);
		
		StringBuilder report = new StringBuilder();
		for(File trace : traces) {
			report.append(readFile(trace)).append('\n');
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Error report: " + context.getPackageName());
		intent.putExtra(Intent.EXTRA_TEXT, report.toString());
		try {
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			Log.w(TAG, "No application can send the report", e);
		}
		
		deleteFiles(traces);
	}
	
	public void clearErrorsWithoutSending() {
		deleteFiles(getTraceFiles(tracesDir));
	}
	
	private void saveTrace(Thread thread, Throwable throwable) throws IOException {
		if(tracesDir == null)
			return;
		
		StringWriter text = new StringWriter();
		PrintWriter printer = new PrintWriter(text);
		printer.println("Time: " + System.currentTimeMillis());
		printer.println("Thread: " + thread.getName());
		printer.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		throwable.printStackTrace(printer);
		printer.flush();
		
		File file = new File(tracesDir, "crash-" + System.currentTimeMillis() + "-" + System.nanoTime() + TRACE_SUFFIX);
		FileWriter writer = new FileWriter(file);
		try {
			writer.write(text.toString());
		} finally {
			writer.close();
		}
	}
	
	private static File[] getTraceFiles(File dir) {
		if(dir == null)
			return new File[0];
		
		File[] files = dir.listFiles();
		if(files == null)
			return new File[0];
		
		int count = 0;
		for(File file : files) {
			if(file.isFile() && file.getName().endsWith(TRACE_SUFFIX))
				files[count++] = file;
		}
		// Names start with the crash time, so sorting puts the traces in the order they happened.
		File[] traces = Arrays.copyOf(files, count);
		Arrays.sort(traces);
		return traces;
	}
	
	private static String readFile(File file) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line;
				while((line = reader.readLine()) != null) {
					text.append(line).append('\n');
				}
			} finally {
				reader.close();
			}
		} catch(IOException e) {
			Log.w(TAG, "Could not read " + file.getName(), e);
		}
		return text.toString();
	}
	
	private static void deleteFiles(File[] files) {
		for(File file : files) {
			if(!file.delete())
				Log.w(TAG, "Could not delete " + file.getName());
		}
	}
}
