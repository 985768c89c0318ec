/*
 * Holds a dimmer's per-channel names and brightness as a list of inner attribute objects, plus a
 * mask of the channel last written. The by-index setters change an existing list entry and reset
 * the mask to that channel's bit. The getters read entries by position. Clone rebuilds the list
 * entry by entry and copies only the two fields declared here.
 */
package com.h3c.app.shome.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class DimmerEntity extends DeviceEntity<DimmerEntity> {
	/**
	 * Holds the bit of the last channel set, replacing any earlier bit. For example, setting
	 * channel 2 stores 1<<2 = 4.
	 */
	private int dimmerCurSetNum;

    private List<LightenessAttributes> dimmerchangers;

    /**
     * clone方法只是为了实现回调时，不对用户的数据进行修改而创建的新对象
     */
    @Override
    public DimmerEntity clone() {
        DimmerEntity de = new DimmerEntity();
        // The copy always gets its own list, which is empty when the source list is null or empty.
        // Entries whose clone is null are skipped.
        de.dimmerchangers = new ArrayList<LightenessAttributes>();
        if (dimmerchangers != null && dimmerchangers.size() > 0) {
            for (LightenessAttributes la : dimmerchangers) {
                LightenessAttributes obj = la.clone();
                if (obj != null)
                    de.dimmerchangers.add(obj);
            }
        }

        de.dimmerCurSetNum = this.dimmerCurSetNum;
        return de;
    }

    public List<LightenessAttributes> getChangers() {
        return dimmerchangers;
    }

    public void setChangers(List<LightenessAttributes> changers) {
        this.dimmerchangers = changers;
    }
    
    public int getCurSetNum() {
    	return dimmerCurSetNum;
    }
    
    public void setCurSetNum(int curSetNum) {
    	dimmerCurSetNum = curSetNum;
    }
    
    public LightenessAttributes getLightAttributeByIndex(int index) {
		// Returns null when the list is absent or when the index is not below the list's size.
		if (dimmerchangers == null || dimmerchangers.size() <= index) {
			return null;
		}
		return dimmerchangers.get(index);
	}

    public String getDimmerNamebyIndex(int index) {
    	String s = ""; 

    	// An absent list gives the empty string. The index is not range-checked here, so it must
    	// lie within the list.
    	if (dimmerchangers != null) {
    		s = dimmerchangers.get(index).getName();
    	}
		return s;
    }

    public int getDimmerBrightbyIndex(int index) {
    	// Gives 0 when the list is absent; otherwise the index must lie within the list.
    	return (dimmerchangers == null) ? 0 : dimmerchangers.get(index).getLightness();
    }

    public void setDimmerNamebyAppType(int index, String name) {
        if (dimmerchangers != null) {
        	// Only this channel's bit is kept: index 0 gives 1, and index 3 gives 8. When the list
        	// is null, neither the mask nor the name changes.
        	dimmerCurSetNum = (1<<index);
            dimmerchangers.get(index).setName(name);
        }
    }
    
    public void setDimmerBrightbyAppType(int index, int bright) {
        if (dimmerchangers != null) {
        	dimmerCurSetNum = (1<<index);
            dimmerchangers.get(index).setLightness(bright);
        }
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing DimmerEntity.
     */
    public class LightenessAttributes {
        private String name;
        private int lightness;
        
        /**
         * clone方法只是为了实现回调时，不对用户的数据进行修改而创建的新对象
         */
        @Override
        protected LightenessAttributes clone() {
        	LightenessAttributes ba = new LightenessAttributes();
        	
            ba.name = name;
            ba.lightness = lightness;
            return ba;
        }

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getLightness() {
			return lightness;
		}

		public void setLightness(int lightness) {
			this.lightness = lightness;
		}
    }
}
