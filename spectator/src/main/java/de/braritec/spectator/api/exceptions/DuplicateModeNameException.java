/*
 * Checked exception that only passes its message string to Exception.
 */
package de.braritec.spectator.api.exceptions;

public class DuplicateModeNameException extends Exception{

    public DuplicateModeNameException(String cause){
        super(cause);
    }
}
