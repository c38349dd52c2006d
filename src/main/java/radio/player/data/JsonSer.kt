/*
 * Plain classes shaped like the downloaded JSON, one per table of data.db plus Settings. Gson
 * fills them by field name without calling Kotlin's constructor, so a missing field leaves a
 * non-null property holding null.
 */
package radio.player.data

/** The station list that the data server sends (db-android-v1.json), read by Gson. */
class JsonSer(
    val settings: Settings,
    val states: List<State>,
    val links: List<StationGenreLink>,
    val genres: List<Genre>,
    val stations: List<Station>,
) {
    class Settings(val playVersion: Long, val huaweiVersion: Long, val interval: Int)
}

class State(val id: Int, val name: String)

class StationGenreLink(val stationId: Int, val genreId: Int)

class Genre(val id: Int, val name: String, val order: Int)

class Station(
    val stationId: Int,
    val name: String,
    val streamPath: String,
    val stateId: Int,
    val topStation: Int,
    val webPath: String,
    val streamType: String,
    val songName: String,
    val recommend: Int,
)
