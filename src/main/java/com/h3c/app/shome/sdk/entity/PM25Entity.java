/*
 * Holds one PM2.5 reading and maps any reading to one of six levels.
 */
package com.h3c.app.shome.sdk.entity;

public class PM25Entity extends DeviceEntity<PM25Entity>
{
    private int PM25;

    public int getPM25()
    {
        return PM25;
    }

    public void setPM25(int pM25)
    {
        PM25 = pM25;
    }

    @Override
    public PM25Entity clone()
    {
        PM25Entity pm = new PM25Entity();
        pm.PM25 = this.PM25;
        return pm;
    }
    
    public PM25Enum swPMLevel(int PM)
    {
        // Ranges are upper-inclusive: up to 50 EXCELLENT, 51–100 GOOD, 101–150 SLIGHTLY, 151–200
        // MODERATELY, 201–300 HEAVY, above 300 SEVERELY; e.g. 120 gives SLIGHTLY and negatives
        // give EXCELLENT. The argument is used, not the stored field.
        return PM <= 50 ? PM25Enum.EXCELLENT : PM > 50 && PM <= 100
            ? PM25Enum.GOOD : PM > 100 && PM <= 150
                ? PM25Enum.SLIGHTLY : PM > 150 && PM <= 200
                    ? PM25Enum.MODERATELY : PM > 200 && PM <= 300
                        ? PM25Enum.HEAVY : PM25Enum.SEVERELY;
    }
    
    /**
     * PM2.5 level
     */
    public enum PM25Enum
    {
        EXCELLENT, GOOD, SLIGHTLY, MODERATELY, HEAVY, SEVERELY;
    }
}
