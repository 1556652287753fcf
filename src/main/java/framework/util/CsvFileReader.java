/*
 * Parses a CSV file laid out as a header line, a line with the expected number of sets, then rows
 * grouped by their first column. Each run of consecutive rows sharing a first value becomes one
 * set keyed by that value, with the key column dropped. readFile fills the resultSets map, which
 * getObject returns; the map is never cleared, so a second file read into the same instance fails
 * on any repeated key. Violations of the format raise IllegalArgumentException, and a summary of
 * every set is printed to standard output.
 */
package framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsvFileReader{
	Map<String, List<List<String>>> resultSets = new HashMap<>();

	public void readFile(File file) throws IOException{
        readCSVFile (file);
	}

    private void readCSVFile (File file) throws IOException {
    	
    	try (BufferedReader br = new BufferedReader(new FileReader(file))) {

    	int numberOfSetsTotal = 0;
    	int numberOfSetsRead = 0;
    	int numberOfRowsRead = 0;
    	
		// The first line only has to be non-empty; its content is ignored.
		String strLine = br.readLine();
		if (strLine==null || strLine.length() == 0)
			throw new IllegalArgumentException("File is empty");
    	
		strLine = br.readLine();
		if (strLine==null || strLine.length() == 0)
			throw new IllegalArgumentException("File is empty");
		
		try {
			// Zero or a non-number here ends parsing with IllegalArgumentException.
			numberOfSetsTotal = Integer.parseInt(strLine);
			if (numberOfSetsTotal == 0)
				throw new IllegalArgumentException("There is no useful content");
		} catch (NumberFormatException e) {
				throw new IllegalArgumentException("There is no useful content", e);
		}
    	
		strLine = br.readLine();
		if (strLine==null || strLine.length() == 0)
			throw new IllegalArgumentException("File format is unknown");
		
		int totalColumns = 0;

		//Allways create another result set
		while (strLine != null && strLine.length() != 0) {
            List<List<String>> resultSet = new ArrayList<>();
            String key = null;
			//read rows while the first column keeps the key of the current set
    		while (strLine!=null){
    			List<String> row = splitValues (strLine, ',');
    			if (key == null){
        			key = row.get(0);
        			if (numberOfSetsRead + 1 > numberOfSetsTotal)
        				throw new IllegalArgumentException("Set number in file is not compatible to the total number of sets");
    			}
    			// When the first column changes, break leaves strLine holding that row, so the
    			// next outer pass starts with it. Rows "A,1,2", "A,3,4", "B,5,6" give A as
    			// [[1,2],[3,4]] and B as [[5,6]].
    			if (row.get(0).equals(key)){
            		resultSet.add(row.subList(1, row.size()));
    			} else
    				break;
    			numberOfRowsRead ++;
    			strLine = br.readLine();
    		}
    		numberOfSetsRead ++;
    		
			//resultSet is ready
    		
    		if (resultSets.containsKey(key))
    			throw new IllegalArgumentException("Duplicated set index");
    		// A key that comes back later, after another key, is caught above as a duplicate.
    		resultSets.put(key, resultSet);

			//row from the next set is ready
    		
    		//On the first pass check whether all the result sets have the same number of columns
    		if (totalColumns!=0){
    			// Only the first row of each set is compared with the first set's width; the other
    			// rows are not checked.
    			int colQ = resultSet.get(0).size();
    			if (totalColumns != colQ){
    				System.out.println("Set: " + key);
    		        throw new IllegalArgumentException("Incompatinble number of columns");
    			}
    		} else {
    			totalColumns = resultSet.get(0).size();
    		}
    	}
    	
    	// Fewer sets than announced fails here; more sets already failed while the keys were being
    	// read.
    	if (numberOfSetsRead != numberOfSetsTotal)
            throw new IllegalArgumentException("Set number in file is not compatible to the total number of sets read");
    	
    	
    	System.out.println("----------Total sets read: " + numberOfSetsRead + " out of " + numberOfSetsTotal);
    	System.out.println("----------Total rows read: " + numberOfRowsRead);
    	System.out.println("----------Total columns: " + totalColumns);
    	for (String key: resultSets.keySet()){
    		System.out.println(key);
    		List<List<String>> resultSet = resultSets.get(key);
        	System.out.println("    row count: " + resultSet.size());
    		int rowCount = resultSet.size();
        	for (int i=0; i<rowCount; i++){
        		List<String> row = resultSet.get(i);
        		for (int j=0; j<row.size(); j++){
        			System.out.print(row.get(j));
        			System.out.print(" ### ");
        		}
    			System.out.println("");
        	}
    	}
    	}

    }
    
    public Map<String, List<List<String>>> getObject(){
    	return resultSets;
    }
    
    /**
     * Splits on separator, reading a field that starts with a quote up to the next quote, with the
     * quotes removed. A line with no separator comes back as one field, quotes kept.
     */
    private List<String> splitValues (String line, char separator){
    	List<String> result = new ArrayList<>();
    	
    	int firstSepar = line.indexOf(separator);
    	int currentSepar = firstSepar;
    	boolean escape = false;
    	int currentRead = 0;
    	String argument;
    	if (firstSepar<0){
    		result.add(line);
    	} else {
	    	while (currentSepar<line.length()){
		    	if (currentRead<line.length() && line.charAt(currentRead) == '"' && !escape){
		    		currentSepar = line.indexOf('"', currentRead+2);
		    		if (currentRead+1<line.length() && line.charAt(currentRead+1)=='"'){ //Empty string is going now
		    			argument = "";
		    			currentSepar = currentRead+1;
		    		} else {
						argument = line.substring(currentRead + 1, currentSepar);
		    		}
		    		result.add(argument);
					// Jumping two places skips the closing quote and the separator after it. So
					// 'a,"b,c",d' yields a, b,c and d.
					currentRead = currentSepar+2;
		    		escape = true;
		    		if (currentRead>line.length())
		    			break;
		    		if (currentRead<line.length() && line.charAt(currentRead) == '\"')
		    			escape = false;
		    		continue;
		    	} else {
		    		// At the end of the line or at a separator, the field is empty, so "a," yields
		    		// a and an empty last field.
		    		if (currentRead == line.length() || line.charAt(currentRead) == separator){
		                argument = "";
		                currentSepar = currentRead;
		                result.add(argument);
					} else {
		    			currentSepar = line.indexOf(separator, currentRead+1);
		    			if (currentSepar>=0){
		    				argument = line.substring(currentRead, currentSepar);
		    			}
		    			else{
		    				argument = line.substring(currentRead);
		    				currentSepar = line.length();
		    			}
		                result.add(argument);
					}
					currentRead = currentSepar+1;
		    		escape = false;
		    		if (currentRead<=line.length())
		    			continue;
		    	}
		    	break;
	    	}
	    }
    
    	return result;
    	
    }

	public static void main(String[] args) throws IOException{
        // Fixed input path used when run on its own.
        File file = new File("c:\\CIP.csv");
        CsvFileReader ds = new CsvFileReader();
        ds.readFile(file);
	}
}
