package app.plugin;

import d8.o0_2;

import java.util.List;

import v8.h_2;
import x8.f_2;

import com.velsavel.alquranulkareem.models.ImageLink;
import com.velsavel.alquranulkareem.models.LinkItem;
import com.velsavel.alquranulkareem.models.PluginInfo;
import com.velsavel.alquranulkareem.models.QuranText;
import com.velsavel.alquranulkareem.models.TajwidConfig;
import com.velsavel.alquranulkareem.models.VersionInfo;

/**
 * Each method names one JSON file by the path in its annotation; the paths have no leading slash,
 * and renaming a file changes which one is fetched.
 */
public interface ApiService {
    @f_2("0eo2htuygniy3t4/appupdate.json")
    h_2<VersionInfo> getAppUpdate();

    @f_2("sb639x2e8pqk36a/bottomlinks.json")
    h_2<List<LinkItem>> getBottomLinks();

    @f_2("7fwvrs4le35xsvl/audio-links.json")
    h_2<QuranText> getAudioLinks();

    @f_2("mjhn3pduxk7weoh/ayatupdates-v10.json")
    h_2<o0_2> getAyatUpdates();

    @f_2("92orzfiyr7ae2gz/commentary_v2.json")
    h_2<List<PluginInfo>> getCommentary();

    @f_2("5ax24ja3yp8qxvn/translation_v2.json")
    h_2<List<PluginInfo>> getTranslations();

    @f_2("gw97kj1e5wirwmo/homescreenarray.json")
    h_2<List<ImageLink>> getHomeScreenItems();

    @f_2("igoo3ibqiq3viwj/replacements.json")
    h_2<TajwidConfig> getReplacements();
}
