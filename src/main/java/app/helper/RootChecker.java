/*
 * Reports whether the device looks rooted by three checks in order, stopping at the first hit: a
 * decoded marker in Build.TAGS, the existence of any of ten decoded file paths, and whether a
 * decoded two-element command prints anything. runCommand serves the last check by starting the
 * process, collecting its standard output lines and then destroying it.
 */
package app.helper;

import android.os.Build;

import x.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootChecker {
	
	/**
	 * Returns null only when exec throws; a read error still returns the lines collected so far.
	 */
	private static ArrayList<String> runCommand(String[] command) {
		Process process = null;
		BufferedWriter osw = null;
		BufferedReader reader = null;
		ArrayList<String> output=new ArrayList<String>();
		try {
			process = Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			return null;
		}
		osw = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
		reader = new BufferedReader(new InputStreamReader(process
				.getInputStream()));
		
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				output.add(line);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
			process.destroy();
		}
		return output;
	}
	
	public static boolean isRooted(){
		String buildTags = Build.TAGS;
		
		if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
			return true;
		}
		
		String[] paths={
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, "")
				};
		
		try {
			for (String path : paths) {
				if(new File(path).exists()){
					return true;
				}
			}
		} catch (Exception e) {
			// An exception while checking paths is printed and the command check still runs.
			e.printStackTrace();
		}
		
		String[] commands={
				StringDecoder.decode(new byte[]{}, ""),
				StringDecoder.decode(new byte[]{}, "")
				};
		
		ArrayList<String> output=runCommand(commands);
		
		// Any output line counts as rooted; a null result from a failed exec counts as not rooted.
		return (output!=null&&output.size()>0);
	}
}
