/*
 * Lists scene kinds, each pairing a picture name with a display scene name; the picture names are
 * all distinct, while several constants share one scene name, so only the picture name tells the
 * sleep, defence, environment, light and music variants apart.
 */
package com.h3c.smarthome.app.data.entity;

public enum SceneTypeEnum
{
    SLEEP_SCENE("scene_sleep_icon", "睡觉"),
    SLEEP_SCENE1("scene_sleep_1", "睡觉"),
    SLEEP_SCENE2("scene_sleep_2", "睡觉"),
    WIT_SCENE("scene_wet_icon", "除湿"),
    SMOKE_SCENE("scene_smoke_icon", "烟感"),
    LIGHT_SCENE("scene_light_icon", "灯光"),
    BACKHOME_SCENE("scene_backhome", "回家"),
    DEFENCE_SCENE1("scene_defence_1", "安防"),
    DEFENCE_SCENE2("scene_defence_2", "安防"),
    DEFENCE_SCENE3("scene_defence_3", "安防"),
    DEFENCE_SCENE4("scene_defence_4", "安防"),
    ENVIRONMENT_SCENE1("scene_envriment_1", "环境监测"),
    ENVIRONMENT_SCENE2("scene_envriment_2", "环境监测"),
    LEAVEHOME_SCENE("scene_leavehome", "离家"),
    LIGHT_SCENE1("scene_light_1", "灯光"),
    LIGHT_SCENE2("scene_light_2", "灯光"),
    LIGHT_SCENE3("scene_light_3", "灯光"),
    LIGHT_SCENE4("scene_light_4", "灯光"),
    MUSIC_SCENE1("scene_music_1", "音乐"),
    MUSIC_SCENE2("scene_music_2", "音乐"),
    MUSIC_SCENE3("scene_music_3", "音乐");

    private String picName;
    private String sceneName;

    /**
     * Stores the first argument as the picture name and the second as the scene name.
     */
    private SceneTypeEnum(String pName, String sName)
    {
        this.picName = pName;
        this.sceneName = sName;
    }

    public String getPicName()
    {
        return picName;
    }

    /**
     * Setters change the shared enum constant for every user of it, not a copy.
     */
    public void setPicName(String picName)
    {
        this.picName = picName;
    }

    public String getSceneName()
    {
        return sceneName;
    }

    public void setSceneName(String sceneName)
    {
        this.sceneName = sceneName;
    }
}
