/*
 * Declares the Retrofit GET endpoints the app fetches, each bound to a fixed JSON file path
 * resolved against the Retrofit instance's base URL. Turning responses into the model types is
 * left to the converter that instance was built with. Nothing is sent until the caller executes or
 * enqueues the returned Call, and each Call runs only once.
 */
package app.plugin;

import java.util.List;

import com.velsavel.alquranulkareem.models.ImageLink;
import com.velsavel.alquranulkareem.models.LinkItem;
import com.velsavel.alquranulkareem.models.PluginInfo;
import com.velsavel.alquranulkareem.models.QuranText;
import com.velsavel.alquranulkareem.models.TajwidConfig;
import com.velsavel.alquranulkareem.models.VersionInfo;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    @GET("0eo2htuygniy3t4/appupdate.json")
    Call<VersionInfo> getAppUpdate();

    @GET("sb639x2e8pqk36a/bottomlinks.json")
    Call<List<LinkItem>> getBottomLinks();

    @GET("7fwvrs4le35xsvl/audio-links.json")
    Call<QuranText> getAudioLinks();

    /**
     * Returns the raw ResponseBody rather than a parsed model, so the caller must read and close
     * the body and parse the JSON itself.
     */
    @GET("mjhn3pduxk7weoh/ayatupdates-v10.json")
    Call<ResponseBody> getAyatUpdates();

    @GET("92orzfiyr7ae2gz/commentary_v2.json")
    Call<List<PluginInfo>> getCommentary();

    @GET("5ax24ja3yp8qxvn/translation_v2.json")
    Call<List<PluginInfo>> getTranslations();

    @GET("gw97kj1e5wirwmo/homescreenarray.json")
    Call<List<ImageLink>> getHomeScreenItems();

    @GET("igoo3ibqiq3viwj/replacements.json")
    Call<TajwidConfig> getReplacements();
}
