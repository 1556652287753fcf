package com.evrinex.dragonfly.design;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Command-line entry that reads a dff file (the first argument, else a fixed path) and runs mesh
 * generation on it. The returned meshes are discarded.
 */
public class ScalaCallMock {
	
	private static String dffPath = "C:\\CodeBase\\devuser_WORKSTATION01\\Dragonfly\\Main\\server\\resources\\test.dff";
	public static void main( String[] args ) {
		if (args.length > 0) dffPath = args[0];
	 	StringBuilder dffContent = new StringBuilder();
    	
    	Scanner scanner = null;
    	try {
    		scanner = new Scanner (new FileInputStream (dffPath), "UTF-8");
    		while (scanner.hasNextLine ()) {
    			// Lines are appended without separators, so the XML reaches the parser as a single
    			// line.
    			dffContent.append(scanner.nextLine ());
    		}
    	} catch (FileNotFoundException e) {
    		System.err.println("Cannot read dff file: " + dffPath + " (" + e.getMessage() + ")");
    		return;
    	} finally {
    		if (scanner != null) {
    			scanner.close ();
    		}
    	}
    	
    	MeshGenerator.generateMeshes( dffContent.toString() ); 		

	}

}
