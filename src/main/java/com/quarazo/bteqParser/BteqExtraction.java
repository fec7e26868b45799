package com.quarazo.bteqParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class BteqExtraction {
	public static String ENV_NAME ="";
	

	public static void main(String[] args) throws IOException {
		fileExtraction(args[0], args[1], args[2]);
	}
	public static void fileExtraction(String path,String ENV_NAME,String target) throws IOException {
		File targetFp = new File(target);
		target = targetFp.getAbsolutePath();
		File directory = new File(path);
		//get all the files from a directory
		File[] files = directory.listFiles();
		for (File file : files) {
			if (!file.isDirectory()) {
				Map<String,String> keyMap = new HashMap<String,String>();
				String content = FileUtils.readFileToString(file);
				// Drops the dot so the quit; test in the second loop can end the read.
				content = content.replace(".QUIT;","quit;").replace(".Quit;","quit;");
				String[] split = content.split("\n");
				int i=0;
				boolean flag = true;
				// collect variable assignments outside if/fi blocks until the bteq call
				for (;i<split.length;i++) {
					if(split[i].trim().startsWith("if")) {
						flag = false;
					}
					if(split[i].trim().startsWith("fi")) {
						flag = true;
					}
					// With ENV_NAME DEV, the line DB=${ENV}_DB stores DB -> DEV_DB; only the first
					// ${...} of a value is replaced, and lines inside if/fi are ignored.
					if(split[i].trim().contains("=") && flag) {
						String keyVal = split[i].trim();
						String val = keyVal.substring(keyVal.indexOf("=")+1).trim();
						if(val.contains("${")) {
							int startIndex = val.indexOf("${");
							 val =val.substring(0,startIndex)+ENV_NAME+val.substring(val.indexOf("}",startIndex+1)+1);
						}
						keyMap.put(keyVal.substring(0,keyVal.indexOf("=")).trim(), val);
					}
					if(split[i].trim().contains("bteq")) {
						break;
					}
				}
				i++;
				StringBuilder query =new StringBuilder();
				for (;i<split.length;i++) {
					 // Lines starting with -- are dropped, and the quit; line is kept as the last
					 // one read.
					 if(split[i].trim().startsWith("--")){
						
					}else {
					query.append(split[i]).append("\n");
					if(split[i].trim().equalsIgnoreCase("quit;")) {
						break;
					}
					 }
					
				}
	            
				
				Pattern p = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);
				String queryString = p.matcher(query.toString()).replaceAll("");
				String filedetails = file.getAbsolutePath();
				String filedetailsName =file.getName();
				String[] querySplit = queryString.split(";");
				for (i=0;i<querySplit.length;i++){
					String filePath = file.getParentFile().getAbsolutePath();
					String fileName = file.getName();
				String OutputFileName =fileName;
				String outputContent = querySplit[i].trim()+";";
				int startIndex =0;
				// substitute ${...} placeholders with collected values or the environment name
				for(;startIndex<outputContent.length() && outputContent.indexOf("${",startIndex)!=-1 && outputContent.indexOf("}",startIndex+2)!=-1 ;) {
					  startIndex = outputContent.indexOf("${",startIndex);
					String key=outputContent.substring(startIndex+2, outputContent.indexOf("}",startIndex+1));
					String value =  keyMap.containsKey(key.trim())?keyMap.get(key.trim()):ENV_NAME;
					  outputContent = outputContent.substring(0,startIndex)+value+outputContent.substring(outputContent.indexOf("}",startIndex+1)+1);
				  startIndex+=Math.min(value.length(), 3);
				  }
				if(outputContent!=null  && !outputContent.trim().equals("")) {
					// The keyword check ignores case.
					String keywords = outputContent.toUpperCase();
					// A keyword anywhere counts, even inside a name such as UPDATED_AT; the
					// trailing quit; statement has none and is skipped.
					if(keywords.contains("INSERT") || keywords.contains("DELETE") || keywords.contains("UPDATE")  || keywords.contains("CREATE") || keywords.contains("SELECT")) {
						File outputFile  = new File(filePath+File.separator+"/output/"+OutputFileName);
						// Reading the file back first keeps earlier statements ahead of the new
						// one, including output left by earlier runs.
						if(outputFile.exists()) {
							outputContent =FileUtils.readFileToString(outputFile) +"\n"+ outputContent+"\n"; 
						outputFile.delete();
						}
						
						if(OutputFileName.equals(".btq")) {
							OutputFileName = filedetailsName;
						}
					FileUtils.write(new File(filePath+"/output/"+OutputFileName), outputContent);
				}
				}
				}
				Date now = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = dateFormat.format(now);
				// Folder names have second resolution, so files moved in the same second share a
				// folder.
				File dir =new File(target+"/"+directory.getName()+"_"+time);
				dir.mkdir();
				
				Files.move(Paths.get(filedetails), Paths
				        .get(dir+"/"+filedetailsName), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	
	}

}
