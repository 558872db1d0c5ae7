/*
 * Benchmarks line solvers on block-clue lines read from a text file and writes each result with
 * its solve time. Random test lines come from generateRandomLine, and createRandomLinesFile writes
 * them as a solution string and a mask string. runLineSolverBenchmark reads those lines back,
 * derives the block clues from the solution with generateRowClues, hides the masked cells as 2,
 * and passes the partial line to the chosen solver. For the JaCoP path, createAutomaton turns the
 * clues into an automaton for a Regular constraint. randomNumGenerator must be assigned, as main
 * does, before any random line is made.
 */
package testTools;

import JaCoP.constraints.regular.Regular;
import JaCoP.core.Domain;
import JaCoP.core.IntervalDomain;
import JaCoP.core.Store;
import JaCoP.core.Variable;
import JaCoP.util.fsm.FSM;
import JaCoP.util.fsm.FSMState;
import JaCoP.util.fsm.FSMTransition;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Pattern;

import solvers.JCSolveSingleLine;
import solvers.JCSolveSingleLineTOPDOWN;

/**
 * A line solver tester.
 */


public class LineSolverTester {
	
	/**
	 * Solver selectors for runLineSolverBenchmark; only OLD_DYNAMIC, JACOP_REGULAR and NEW_DYNAMIC
	 * have a branch there.
	 */
	public final static int OLD_DYNAMIC = 0;
	public final static int JACOP_BOSCH = 1;
	public final static int JACOP_REGULAR = 2;
	public final static int NEW_DYNAMIC = 3;
	
	/**
	 * Shared by the random line generators and null until main or another caller assigns it.
	 */
	public static Random randomNumGenerator;
	
	/**
	 * Byte buffers for the NEW_DYNAMIC run, refilled for every input line.
	 */
	private static byte[] byteSolvedLine;
	private static byte[] byteBlocks;
	private static byte[] bytePartiallySolvedLine;
	
	//-----------------------------
	//---BEGIN : Generate Random Lines
	//-----------------------------
	
	public static int[] generateRandomLine(int length, double blackPercentage){
		// Each cell is 1 independently with probability blackPercentage, so 0 gives an all-0 line
		// and 1 or more gives an all-1 line.
		int [] ans = new int[length];
		for(int i=0; i<ans.length; i++){
			if(randomNumGenerator.nextDouble() < blackPercentage){
				ans[i] = 1;
			}else{
				ans[i] = 0;
			}
		}
		return ans;
	}
	
	/**
	 * Concatenates the cells with no separator, so {0,1,1,0} becomes "0110".
	 */
	public static String lineToString(int[] line){
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<line.length; i++){
			buf.append(line[i]);
		}
		return buf.toString();
	}
	
	public static int[] stringToLine(String str){
		// Counts only the leading run of '0' and '1' characters, so "0110 1001" yields {0,1,1,0},
		// and a string starting with any other character yields an empty array.
		int length = 0;
		for(int i=0; i<str.length(); i++){
			if(str.charAt(i)!='0' && str.charAt(i)!='1'){
				break;
			}
			
			length++;
		}
		int[] line = new int[length];
		for(int i=0; i<line.length; i++){
			line[i] = str.charAt(i) - '0';
		}
		
		return line;
	}
	
	/**
	 * Builds the automaton state by state: one state per black cell of each block, a required
	 * white between blocks, and white self-loops where whites may repeat. Zero clues are skipped,
	 * and an empty array leaves only the start state, which is final and loops on white. Trace for
	 * {2,1}: s0 loops on 0, then s0-1->s1-1->s2, s2-0->s3, s3 loops on 0, s3-1->s4, and s4 loops
	 * on 0 and is final.
	 */
	public static FSM createAutomaton(int[] sequence) {
	
	    FSM result = new FSM();
	
	    FSMState currentState = new FSMState();
	    result.initState = currentState;
	    int i = 0;
	
	    Domain blackEncountered = new IntervalDomain(1, 1);
	    Domain whiteEncountered = new IntervalDomain(0, 0);
	
	    // This self-loop lets the line start with any number of whites.
	    FSMTransition white = new FSMTransition(whiteEncountered, currentState);
	    currentState.addTransition(white);
	    while (i < sequence.length) {
	        if (sequence[i] != 0) {
	
	            // A block of length c adds c chained states, so it must be read as exactly c
	            // consecutive 1s.
	            for (int j = 0; j < sequence[i]; j++) {
	                FSMState nextState = new FSMState();
	                FSMTransition black = new FSMTransition(blackEncountered, nextState);
	                currentState.addTransition(black);
	                result.states.add(currentState);
	                currentState = nextState;
	
	            }
	            // Unless this clue is the last array entry, a required white follows the block,
	            // which keeps adjacent blocks apart.
	            if (i + 1 != sequence.length) {
	                FSMState nextState = new FSMState();
	                white = new FSMTransition(whiteEncountered, nextState);
	                currentState.addTransition(white);
	                result.states.add(currentState);
	                currentState = nextState;
	
	            }
	            // A self-loop on the state just reached lets extra whites follow.
	            white = new FSMTransition(whiteEncountered, currentState);
	            currentState.addTransition(white);
	
	        }
	        i++;
	    }
	
	    // The state after the last block is the only final state, so every block must be read
	    // before the line ends.
	    result.states.add(currentState);
	    result.finalStates.add(currentState);
	
	    return result;
	    
	}
	
	
	/**
	 * Writes randomLines.txt in the working directory. Each record is the solution, a space, the
	 * mask, then CRLF, which is the format runLineSolverBenchmark reads. Each record draws its own
	 * black and mask probabilities, so density varies from record to record.
	 */
	public static void createRandomLinesFile(int numOfLines, int length){
		//output stream, closed however the loop ends
		try(BufferedWriter out = new BufferedWriter(new FileWriter("randomLines.txt"))){
			
			for(int i=0; i<numOfLines; i++){
				double blackPercentage = randomNumGenerator.nextDouble(); 
				double maskPercentage = randomNumGenerator.nextDouble(); 
				
				out.write(lineToString(generateRandomLine(length, blackPercentage)) + " " +
						  lineToString(generateRandomLine(length, maskPercentage)) + "\r\n");
			}
		} catch (FileNotFoundException e){
            System.err.println("I can not find file");
        } catch (IOException e){
            System.err.println("Something is wrong with file");
        }
	}
	
	/**
	 * Records the length of every run of nonzero cells, left to right. temp has line.length slots,
	 * which is more than any line can fill. A run that reaches the last cell is closed inside the
	 * loop, since no 0 follows it. Example: {1,1,0,1} gives {2,1}; an all-0 or empty line gives an
	 * empty array.
	 */
	public static int[] generateRowClues(int[] line){
		int[] temp = new int[line.length];
		int currClueLength = 0;
		int currClueIndex = 0;
		for(int i=0; i<line.length; i++){
			if(line[i] == 0){
				if(currClueLength > 0){
					temp[currClueIndex] = currClueLength;
					currClueIndex++;
					currClueLength = 0;
				}
			}else{
				currClueLength++;
				
				if(i == line.length-1){
					temp[currClueIndex] = currClueLength;
					currClueIndex++;
				}
			}
		}
		
		int[] ans = new int[currClueIndex];
		System.arraycopy(temp, 0, ans, 0, currClueIndex);
		
		return ans;
	}
	
	
	//-----------------------------
	//---END : Generate Random Lines
	//-----------------------------
	
	
	//-----------------------------
	//---BEGIN : Runtime Tests 
	//-----------------------------
	
	public static void runLineSolverBenchmark(int solverID, String filename){
		//input and output streams, closed however the run ends
		try(BufferedReader in = new BufferedReader(new FileReader(filename));
			BufferedWriter out = new BufferedWriter(new FileWriter("lineSolverTesterOutput.txt"))){
			
			// Each input line needs a solution and a mask separated by one space, and reading
			// stops at end of file. Each output line holds the input index, the solve time in
			// nanoseconds and the result string.
			String str = in.readLine();
			long tStart = 0;
			long tEnd = 0;
			int lineNum = 0;
			
			// This solver is made once and reloaded through updateSolver for every line, while the
			// NEW_DYNAMIC solver is rebuilt per line below.
			JCSolveSingleLine ssl = new JCSolveSingleLine(null, null);
			// Domains for the JaCoP variables: values for an unknown cell, and blackDom and
			// whiteDom for cells fixed to 1 or 0.
			IntervalDomain values = new IntervalDomain();
			values.addDom(1,1);
			values.addDom(0,0);
			IntervalDomain blackDom = new IntervalDomain();
			blackDom.addDom(1,1);
			IntervalDomain whiteDom = new IntervalDomain();
			whiteDom.addDom(0,0);
			
			while(str!=null){
				Pattern pat = Pattern.compile(" ");
				String[] splitSpace = pat.split(str);
				pat = Pattern.compile("");
				// Splitting on the empty pattern breaks each string into single characters.
				String [] result = pat.split(splitSpace[0]);
	            String [] mask = pat.split(splitSpace[1]);
	            
	            int[] line = new int[result.length];
                // A character that fails to parse leaves its cell at 0.
                for (int j=0; j<result.length; j++) {
                    try {
                       line[j] = new Integer(result[j]).intValue();
                    }
                    catch(Exception e) {  }
                }
                
                // The array is sized by the solution, so cells past the end of a shorter mask stay
                // 0, meaning known.
                int[] maskInt = new int[line.length];
                for (int j=0; j<mask.length; j++) {
                    try {
                       maskInt[j] = new Integer(mask[j]).intValue();
                    }
                    catch(Exception e) {  }
                }//for
                
                //prep partially solved line for runs
                int[] partiallySolvedLine = new int[line.length];
                // Masked cells become 2 (unknown), and the rest keep the solution value; solution
                // 0110 with mask 0101 gives 0212. The clues come from the same solution, so every
                // partial line has at least one solution.
                for(int i=0; i<partiallySolvedLine.length; i++){
                	if(maskInt[i] == 1){
                		partiallySolvedLine[i] = 2;
                	}else{
                		partiallySolvedLine[i] = line[i];
                	}
                }
                
                // A new solver is built for each line, and all three size arguments get the line
                // length.
                JCSolveSingleLineTOPDOWN std = new JCSolveSingleLineTOPDOWN(null, null, line.length, line.length, line.length);
                
                
                //generate blocks
                int [] blocks = generateRowClues(line);
                
                
                System.out.println("blocks\t" + Arrays.toString(blocks));
                System.out.println("mask\t" + Arrays.toString(maskInt));
                //run line solver
                //all of our testers return int[] solutions
                int[] solvedLine = null;
                // Only the solver call sits between the two nanoTime readings, so building the
                // inputs and converting the results are not timed.
                if(solverID == OLD_DYNAMIC){
                	tStart = System.nanoTime();
                	ssl.updateSolver(partiallySolvedLine, blocks);
                	solvedLine = ssl.solveLine();
                	tEnd = System.nanoTime();
                }else if (solverID == NEW_DYNAMIC) {
                	// The byte arrays are filled before tStart, so the int-to-byte copies stay out
                	// of the measured time.
                	bytePartiallySolvedLine = intToByte(partiallySolvedLine);
                	byteBlocks = intToByte(blocks);
                	tStart = System.nanoTime();
                	std.updateSolver(bytePartiallySolvedLine, byteBlocks, std.calcBlockSum(byteBlocks), true, null, null, 0);
                	byteSolvedLine = std.solveLine();
                	tEnd = System.nanoTime();
                	solvedLine = byteToInt(byteSolvedLine);
                } else if(solverID == JACOP_REGULAR){
                	// A fresh store per line keeps variables and constraints from earlier lines
                	// out of this run.
                	Store store = new Store();
            		
            		// initialize line variables according to the input
            		Variable[] varLine = new Variable[line.length];
            		for(int i=0; i<varLine.length; i++){
            			if(partiallySolvedLine[i] == 2){
            				varLine[i] = new Variable(store, "line["+i+"]", values.clone());
            			}else if(partiallySolvedLine[i] == 1){
            				varLine[i] = new Variable(store, "line["+i+"]", blackDom.clone());
            			}else{
            				varLine[i] = new Variable(store, "line["+i+"]", whiteDom.clone());
            			}
            		}
            		
            		//create automaton
            		FSM auto = createAutomaton(blocks);
            		
            		//constraint
            		store.impose(new Regular(auto, varLine));
            		
            		tStart = System.nanoTime();
            		// Only propagation of the Regular constraint is timed, and no search follows,
            		// so the result holds just what consistency can fix.
            		store.consistency();
            		tEnd = System.nanoTime();
            		
            		solvedLine = new int[line.length];
                	for(int i=0; i<solvedLine.length; i++){
                		// A variable that still holds both values is reported as 2, the same
                		// unknown marker the input uses.
                		if(!varLine[i].singleton()){
                			solvedLine[i] = 2;
                		}else{
                			if(varLine[i].value() == 1){
                				solvedLine[i] = 1;
                			}else{
                				solvedLine[i] = 0;
                			}
                			
                		}
                	}
                } else {
                	// JACOP_BOSCH and any other number have no line solver here
                	System.err.println("No line solver number " + solverID);
                	// Leaves the read loop, so nothing is written for this line or any later one.
                	break;
                }
                
                out.write(lineNum +" " +  (tEnd-tStart) + " " + lineToString(solvedLine) + "\r\n");
                
                System.out.println("solved line\t"+Arrays.toString(solvedLine));
                
                str = in.readLine();
                lineNum++;
                
			}
		} catch (FileNotFoundException e){
            System.err.println("I can not find file " + filename);
        } catch (IOException e){
            System.err.println("Something is wrong with file" + filename);
        }
	}
	
	
	/**
	 * Widens each byte to int, so the markers 0, 1 and 2 keep their values.
	 */
	private static int[] byteToInt(byte[] byteArray){
		int[] intArray = new int[byteArray.length];
		for(int i=0; i<intArray.length; i++){
			intArray[i] = byteArray[i];
		}
		
		return intArray;
	}
	
	/**
	 * The cast keeps the low 8 bits, so cell markers 0 to 2 and block lengths up to 127 pass
	 * unchanged.
	 */
	private static byte[] intToByte(int[] intArray){
		byte[] byteArray = new byte[intArray.length];
		for(int i=0; i<byteArray.length; i++){
			byteArray[i] = (byte) intArray[i];
		}
		
		return byteArray;
	}
	
	//-----------------------------
	//---END : Runtime Tests 
	//-----------------------------
	
	public static void main(String[] args){
		randomNumGenerator = new Random();
		
		// Runs only the NEW_DYNAMIC solver on a fixed input path; the other ids and
		// createRandomLinesFile need a changed call here.
		runLineSolverBenchmark(NEW_DYNAMIC, "E:\\jcw\\randomLines_500_20.txt");
		
		
	}
}
