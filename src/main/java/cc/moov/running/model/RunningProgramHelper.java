/*
 * Maps running program type constants to display names and tells whether a program is the walking
 * one.
 */
package cc.moov.running.model;

import static cc.moov.running.program.RunningProgram.RUNNING_PROGRAM_BRISK_WALKING;
import static cc.moov.running.program.RunningProgram.RUNNING_PROGRAM_HIIT;
import static cc.moov.running.program.RunningProgram.RUNNING_PROGRAM_RUNNING_ECONOMY;
import static cc.moov.running.program.RunningProgram.RUNNING_PROGRAM_SPEED_ENDURANCE;

public class RunningProgramHelper {

    public static String programNameFromType(int programType) {
        String programName = "";
        // Only four of the seven program constants have names here; the free run, heart rate zone
        // and training plan types land in the default branch.
        switch (programType) {
            case RUNNING_PROGRAM_BRISK_WALKING:
                programName = "Brisk Walking";
                break;
            case RUNNING_PROGRAM_RUNNING_ECONOMY:
                programName = "Running Efficiency";
                break;
            case RUNNING_PROGRAM_HIIT:
                programName = "Sprint Intervals";
                break;
            case RUNNING_PROGRAM_SPEED_ENDURANCE:
                programName = "Speed Endurance";
                break;
            default:
                // With assertions disabled, as is usual at run time, an unknown type returns the
                // empty string set above.
                assert (false);
                break;
        }
        return programName;
    }

    public static boolean programIsWalking(int program) {
        return program == RUNNING_PROGRAM_BRISK_WALKING;
    }
}
