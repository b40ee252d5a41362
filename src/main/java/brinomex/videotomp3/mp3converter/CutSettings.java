/*
 * Holds a cut's start and end times, a volume and an output name, defaulting to zero or null, with
 * setters for all but the volume.
 */
package brinomex.videotomp3.mp3converter;

public class CutSettings {
    private int startTime = 0;
    private int endTime = 0;

    private int volume = 0;

    private String outputName;

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

}
