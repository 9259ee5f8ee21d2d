package com.symetix.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.symetix.io.basictypes.DataReader;
import com.symetix.model.geometry.GrafNode;
import com.symetix.model.geometry.ImageInfo;
import com.symetix.model.geometry.ImageStyle;
import com.symetix.model.geometry.LineStyle;
import com.symetix.model.geometry.PolygonStyle;
import com.symetix.model.geometry.TextStyle;
import com.symetix.model.geometry.math.mPoint;
import com.symetix.model.geometry.math.mVector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Главный класс хранения информации по проекту.
 * Считывает из файлов в память все данные.
 */
public class MapData {

	public static final int VISIBLE_QUADS = 50;
	
	private static final String LEVEL_FILE_NAME = "levels.nml";
	private static final String STYLES_FILE_NAME = "project_pallete.sty";
	private static final String GRAPH_FILE_NAME = "graf.nmg";
	private static final String DESTINATIONS_FILE_NAME = "destinations.nmd";
	private static final String STRINGS_FILE_NAME = "strings.nms";
	private static final String ICON_FILE_EXTENSION = ".nmi";

	private static final int DEFAULT_CATEGORIES_SIZE = 2;

	/** Список этажей на карте */
	public FloorData[] floors;

	// Ссылка на текущий загруженный этаж
	private FloorData currentFloor;
	private short currentFloorNum;

	/** Список пунктов назначения */
	public Destination[] destinations;
	/** Корень дерева категорий */
	public DestinationNode rootNode;
	// tree content filling
	public DestinationNode rootNode_tree;
	public String[] firstbar;
	public String[] secondbar;
	
	public int[][] tagdest;
	public String[]tags;
	

	/** Список стилей для многоугольников */
	public PolygonStyle[] polyStyles;
	/** Список стилей для линий */
	public LineStyle[] lineStyles;
	/** Список стилей для текста */
	public TextStyle[] textStyles;
	/** Список стилей для изображений */
	public ImageStyle[] imageStyles;

	public GrafNode[] grafNodes; // граф содержащий вершины для
									// поиска пути
	/** Список строк проекта */
	public String[] strings;

	public Bitmap[] iconstexture = null;
	public int iconscnt = 0;
	// хранит соответствие между именем файла и адресом
	public HashMap<String, Integer> HMiconfilename = null;
	// хранит соответствие между именем изображения с именем файла и адресом
	// (например Hiconslider/up)
	public HashMap<String, Integer> HMiconimagename = null;
	// хранит соответствие между цветом обводки и его порядковым номером
	public HashMap<Integer, Integer> hashmap = null;
	public ImageInfo[] imageinfos;

	/**
	 * Загрузка указанного проекта в память: общие данные, список этажей и
	 * сами этажи. Ошибки чтения выводятся в консоль, данные при этом могут
	 * остаться загруженными частично.
	 * 
	 * @param baseDir
	 *            базовая папка проекта (например, www/base/)
	 * @param projectName
	 *            папка внутри базовой папки (конечная папка проекта, например,
	 *            pro1/ или pro2/)
	 */
	public void Load(String baseDir, String projectName) {

		// Reset first, so nothing from a previous project remains if reading fails early.
		floors = null;

		// Any IOException stops the rest of the loading and is only printed, so later data may be
		// missing.
		try {
			readAllSharedData(baseDir, projectName);
			readLevels(baseDir, projectName);
			for (int i = 0; i < floors.length; i++) {
				floors[i].loadFloor(baseDir, projectName);
			}
		} catch (IOException ex) {
			System.out.println("mapdata.load  Could not open file " + ex.getMessage());
		}
		// Runs even after a read error; floors is still null when the shared data, styles among
		// them, could not be read, and the map then stays empty.
		hashmap = new HashMap<Integer, Integer>();
		if (floors != null)
			numberStrokeColors();
	}

	private void readLevels(String baseDir, String projectName) throws IOException {
		FileInputStream fin = new FileInputStream(baseDir + projectName + "/"
				+ LEVEL_FILE_NAME);
		// Every file starts with an int that is used as the buffer size, followed by a short
		// record count.
		int size = DataReader.readInt(fin);
		BufferedInputStream buf = new BufferedInputStream(fin, size);

		int fcnt = DataReader.readShort(buf);
		floors = new FloorData[fcnt];
		for (int i = 0; i < fcnt; i++) {
			floors[i] = new FloorData((short) i);
			floors[i].file_name = DataReader.readString(buf);
			floors[i].floor_name = DataReader.readString(buf);
			floors[i].floor_type = DataReader.readShort(buf);
			floors[i].start_x = DataReader.readShort(buf);
			floors[i].start_y = DataReader.readShort(buf);
			floors[i].start_zoom = DataReader.readShort(buf);
		}
	}

	/**
	 * Присваивает каждому уникальному цвету обводки из стилей многоугольников
	 * и линий последовательный номер.
	 * 
	 * @return количество уникальных цветов
	 */
	private int numberStrokeColors() {
		int cnt = 0;
		for (PolygonStyle curstyle : polyStyles) {
			if (!hashmap.containsKey(new Integer(curstyle.strokeNS))) {
				hashmap.put(new Integer(curstyle.strokeNS), new Integer(cnt++));
			}
			if (!hashmap.containsKey(new Integer(curstyle.strokeS))) {
				hashmap.put(new Integer(curstyle.strokeS), new Integer(cnt++));
			}
			if (!hashmap.containsKey(new Integer(curstyle.strokeH))) {
				hashmap.put(new Integer(curstyle.strokeH), new Integer(cnt++));
			}
		}
		for (LineStyle curstyle : lineStyles) {
			if (!hashmap.containsKey(new Integer(curstyle.strokeNS_RGBA))) {
				hashmap.put(new Integer(curstyle.strokeNS_RGBA), new Integer(cnt++));
			}
		}

		return cnt;
	}

	/**
	 * Запоминает номер текущего этажа
	 * 
	 * @param floorNumber
	 *            номер требуемого этажа
	 * @return всегда false
	 */
	public boolean setCurrentFloor(short floorNumber) {
		currentFloorNum = floorNumber;
		return false;
	}

	/**
	 * @return номер текущего этажа
	 */
	public int getCurrentFloorNum() {
		return currentFloorNum;
	}

	/**
	 * @return ширина текущего загруженного этажа, ИЛИ -1
	 */
	public int getWidth() {
		return currentFloor != null ? currentFloor.getWidth() : -1;
	}

	/**
	 * @return высота текущего загруженного этажа, ИЛИ -1
	 */
	public int getHeight() {
		return currentFloor != null ? currentFloor.getHeight() : -1;
	}

	/**
	 * 
	 * @return цвет фона текущего загруженного этажа
	 */
	public int getBackground() {
		// Fallback color when no floor is loaded.
		return currentFloor != null ? currentFloor.getBackground() : -8086102;
	}

	/**
	 * Считывает все общие данные и заполняет списки firstbar и secondbar.
	 */
	public void readAllSharedData(String baseDir, String projectName) throws IOException {

		// Strings must be loaded before destinations are processed, because names are looked up by
		// getNameId in strings.
		readStyles(baseDir, projectName);
		readGraph(baseDir, projectName);
		readStrings(baseDir, projectName);
		readDestinations(baseDir, projectName);
		
		HashSet<String> firsthash = new HashSet<String>();
		HashSet<String> secondhash = new HashSet<String>();
		ArrayList<String> first = new ArrayList<String>();
		ArrayList<String> second = new ArrayList<String>();
		for (int i = 0; i < destinations.length; i++) {
			// названия пунктов категории 106 делятся на первый символ и остаток
			if (destinations[i].cattype == 106) {
				String currentText=strings[destinations[i].getNameId()];
				String mask="\uFFFD\uFFFD\uFFFD\uFFFD";
				if(currentText.contains(mask))
					currentText+="";

				// Needs a non-empty name, or substring throws.
				String fst=currentText.substring(0,1);
				String sec=currentText.substring(1);
				if (firsthash.contains(fst) == false) {
					firsthash.add(fst);
					
					first.add(fst);
					
				}

				if (secondhash.contains(sec) == false) {
					secondhash.add(sec);
					second.add(sec);
					
					
				}
			}
		}
		
		// Sorted by length, then lexicographically: "10", "2", "1A" become "2", "10", "1A".
		Collections.sort(first, new Comparator<String>() {
			public int compare(String object1, String object2) {
				if (object1.length() < object2.length()) {
					return -1;
				} else if (object1.length() > object2.length()) {
					return 1;
				} else {
					return object1.compareTo(object2);
				}

			}
		});
		Collections.sort(second, new Comparator<String>() {
			public int compare(String object1, String object2) {
				if (object1.length() < object2.length()) {
					return -1;
				} else if (object1.length() > object2.length()) {
					return 1;
				} else {
					return object1.compareTo(object2);
				}

			}
		});
		firstbar = new String[first.size()];
		secondbar = new String[second.size()];
		for (int i = 0; i < first.size(); i++) {
			
			firstbar[i] = first.get(i);
		}
		for (int i = 0; i < second.size(); i++) {
			secondbar[i] = second.get(i);
		}
	
	}
	
	/**
	 * Считать все стили для текущего проекта в память.
	 */
	public void readStyles(String baseDir, String projectName) throws IOException {
		if (!projectName.endsWith("/"))
			projectName += "/";
		FileInputStream fin = new FileInputStream(baseDir + projectName + STYLES_FILE_NAME);
		int size = DataReader.readInt(fin);
		BufferedInputStream buf = new BufferedInputStream(fin, size);

		int cnt = DataReader.readShort(buf);
		polyStyles = new PolygonStyle[cnt];
		for (int i = 0; i < cnt; i++) {
			polyStyles[i] = PolygonStyle.read(buf);
		}
		// Sections come in a fixed order (polygon, line, text, image), each followed by a
		// block-end check.
		DataValidator.validateBlockEnd(buf);

		cnt = DataReader.readShort(buf);
		lineStyles = new LineStyle[cnt];
		for (int i = 0; i < cnt; i++) {
			lineStyles[i] = LineStyle.read(buf);
		}
		DataValidator.validateBlockEnd(buf);

		cnt = DataReader.readShort(buf);
		textStyles = new TextStyle[cnt];
		for (int i = 0; i < cnt; i++) {
			textStyles[i] = TextStyle.read(buf);
		}
		DataValidator.validateBlockEnd(buf);

		cnt = DataReader.readShort(buf);
		HMiconfilename = new HashMap<String, Integer>();
		HMiconimagename = new HashMap<String, Integer>();
		int cntfile = 0, cntimage = 0;
		// Ключ добавляется, только если его еще нет в списке -
		// это помогает избегать дубликатов

		imageStyles = new ImageStyle[cnt];
		for (int i = 0; i < cnt; i++) {

			imageStyles[i] = ImageStyle.read(buf);

			// считаем количество уникальных текстур
			if (!(HMiconfilename.containsKey(imageStyles[i].NSfName))) {
				HMiconfilename.put(imageStyles[i].NSfName, new Integer(cntfile++));
			}

			if (!(HMiconfilename.containsKey(imageStyles[i].SfName))) {
				HMiconfilename.put(imageStyles[i].SfName, new Integer(cntfile++));
			}

			if (!(HMiconfilename.containsKey(imageStyles[i].HfName))) {
				HMiconfilename.put(imageStyles[i].HfName, new Integer(cntfile++));
			}

			// считаем количество изображений для всех текстур
			if (!(HMiconimagename.containsKey(imageStyles[i].NSfName + "/"
					+ imageStyles[i].NSimName))) {
				HMiconimagename.put(
						imageStyles[i].NSfName + "/" + imageStyles[i].NSimName,
						new Integer(cntimage++));
			}

			if (!(HMiconimagename.containsKey(imageStyles[i].SfName + "/"
					+ imageStyles[i].SimName))) {
				HMiconimagename
						.put(imageStyles[i].SfName + "/" + imageStyles[i].SimName,
								new Integer(cntimage++));
			}

			if (!(HMiconimagename.containsKey(imageStyles[i].HfName + "/"
					+ imageStyles[i].HimName))) {
				HMiconimagename
						.put(imageStyles[i].HfName + "/" + imageStyles[i].HimName,
								new Integer(cntimage++));
			}
		}

		iconstexture = new Bitmap[cntfile];
		imageinfos = new ImageInfo[cntimage];

		iconscnt = cntfile;
		// load iconstexture
		for (String curfilename : HMiconfilename.keySet()) {

			try {

				File iconFile = new File(baseDir + projectName + "/" + curfilename + ".png");

				// раскодировать картинку и кидаем в массив по адресу
				if (iconFile.exists()) {
					iconstexture[HMiconfilename.get(curfilename)] = BitmapFactory
							.decodeFile(baseDir + projectName + "/" + curfilename + ".png");
				}
				else
				{
					iconstexture[HMiconfilename.get(curfilename)]=null;
				}
				loadImageInfo(baseDir, projectName + "/" + curfilename, curfilename);
			} catch (Exception ex) {
				// ошибки загрузки отдельной иконки игнорируются
			}
		}

		buf.close();
		fin.close();
	}

	/**
	 * Загружает в память граф для поиска пути.
	 */
	public void readGraph(String baseDir, String projectName) throws IOException {
		if (!projectName.endsWith("/"))
			projectName += "/";
		FileInputStream fin = new FileInputStream(baseDir + projectName + GRAPH_FILE_NAME);
		int size = DataReader.readInt(fin);
		BufferedInputStream buf = new BufferedInputStream(fin, size);

		int cnt = DataReader.readShort(buf);
		grafNodes = new GrafNode[cnt];
		Log.d("MAPDATA", "G SIZE: " + cnt);
		for (int i = 0; i < cnt; i++) {
			grafNodes[i] = GrafNode.read(buf);
			Log.d("MAPDATA", grafNodes[i].floor + " " + grafNodes[i].x + " "
					+ grafNodes[i].y + " " + grafNodes[i].node_type + " "
					+ grafNodes[i].getLength());

		}
		buf.close();
		fin.close();
	}

	/**
	 * Если существует файл baseDir + texturePath + ".nmi", считывает из него
	 * описания изображений текстуры iconfilename в imageinfos.
	 * 
	 * @param baseDir
	 *            базовая папка
	 * @param texturePath
	 *            путь к файлу текстуры без расширения
	 * @param iconfilename
	 *            имя файла текстуры
	 * @throws IOException
	 */
	private void loadImageInfo(String baseDir, String texturePath, String iconfilename)
			throws IOException {

		// With no .nmi file, imageinfos for this texture stays null.
		if (!((new File(baseDir + texturePath + ICON_FILE_EXTENSION)).exists())) {
			return;
		}
		FileInputStream fin = new FileInputStream(baseDir + texturePath
				+ ICON_FILE_EXTENSION);
		int size = DataReader.readInt(fin);
		BufferedInputStream buf = new BufferedInputStream(fin, size);

		// Leading int is read and discarded.
		DataReader.readInt(buf);
		short cnt = DataReader.readShort(buf);
		for (int i = 0; i < cnt; i++) {
			String curimagename = DataReader.readString(buf);
			Integer adr = HMiconimagename.get(iconfilename + "/" + curimagename);
			// The entry is read even when unused, to advance the stream to the next name.
			ImageInfo curimageinfo = ImageInfo.read(buf);
			if (adr == null) {
				continue;
			}
			imageinfos[adr.intValue()] = curimageinfo;
		}
		buf.close();
		fin.close();
	}

	/**
	 * Загружает строки проекта.
	 */
	public void readStrings(String baseDir, String projectName) throws IOException {
		if (!projectName.endsWith("/"))
			projectName += "/";
		FileInputStream fin = new FileInputStream(baseDir + projectName
				+ STRINGS_FILE_NAME);
		int size = DataReader.readInt(fin);
		BufferedInputStream buf = new BufferedInputStream(fin, size);
		int cnt = DataReader.readShort(buf);

		// Two slots beyond cnt stay null.
		strings = new String[cnt + 2];
		for (int i = 0; i < cnt; i++) {
			strings[i] = DataReader.readString(buf);

		}
		buf.close();
		fin.close();
	}

	public void readDestinations(String baseDir, String projectName) throws IOException {
		if (!projectName.endsWith("/"))
			projectName += "/";
		FileInputStream fin = new FileInputStream(baseDir + projectName
				+ DESTINATIONS_FILE_NAME);
		int size = DataReader.readInt(fin);
		BufferedInputStream buf = new BufferedInputStream(fin, size);

		int cnt = DataReader.readShort(buf);

		destinations = new Destination[cnt];

		// The index is passed as a short, so it matches the short record count.
		for (short i = 0; i < cnt; i++) {
			destinations[i] = Destination.read(i, buf);
		}
		buf.close();
		fin.close();
	}

	/**
	 * Очищает данные, которые являются общими для всех уровней, чтобы
	 * освободить память.
	 */
	public void disposeShared() {

		if (floors != null) {
			for (int i = 0; i < floors.length; i++) {
				floors[i].dispose();
				floors[i] = null;
			}
			floors = null;
		}

		currentFloor = null;

		if (polyStyles != null) {
			for (int i = 0; i < polyStyles.length; i++) {
				polyStyles[i] = null;
			}
			polyStyles = null;
		}

		if (lineStyles != null) {
			for (int i = 0; i < lineStyles.length; i++) {
				lineStyles[i] = null;
			}
			lineStyles = null;
		}

		if (imageStyles != null) {
			for (int i = 0; i < imageStyles.length; i++) {
				imageStyles[i].dispose();
				imageStyles[i] = null;
			}
			imageStyles = null;
		}

		if (grafNodes != null) {
			for (int i = 0; i < grafNodes.length; i++) {
				grafNodes[i] = null;
			}
			grafNodes = null;
		}

	}

	/**
	 * Sets the distance of v to key and sifts it toward the root. The key must not exceed the
	 * current one, since the node only moves up. Keeps toheapptr[heap[p]] == p. The parent of slot
	 * p is (p - 1) / 2, so slot 5 has parent slot 2.
	 */
	public void decreasekey(int[] q, int[] toheapptr, int[] heap, int v, int key) {
		q[v] = key;
		int p = toheapptr[v];
		int par = (p - 1) / 2;
		while (p > 0 && q[heap[p]] < q[heap[par]]) {
			int tmp = heap[p];
			heap[p] = heap[par];
			heap[par] = tmp;
			toheapptr[heap[p]] = p;
			toheapptr[heap[par]] = par;
			p = par;
			par = (p - 1) / 2;
		}
	}

	/**
	 * Sifts the entry at node down within the first size slots. Children are 2n+1 and 2n+2. The
	 * loop runs only while node < size / 2, meaning it has at least one child: for size 7, slots
	 * 0..2 do.
	 */
	public void movedown(int[] q, int[] toheapptr, int[] heap, int node, int size) {
		while (node < size / 2) {
			int v = node * 2 + 1;
			if (v + 1 < size && q[heap[v + 1]] < q[heap[v]]) {
				v++;
			}
			if (q[heap[node]] > q[heap[v]]) {
				int tmp = heap[node];
				heap[node] = heap[v];
				heap[v] = tmp;
				toheapptr[heap[node]] = node;
				toheapptr[heap[v]] = v;
				node = v;
			} else {
				break;
			}
		}
	}

	public int restdest = 0;
	public int magicsize = 40;

	/**
	 * Shortest-path search from the start destination to the end destination with Dijkstra's
	 * algorithm over grafNodes. It returns node indices: the first is the start node, the last is
	 * the end destination's nearest node, and between them are only nodes where the path turns or
	 * changes floor. An endDestnum of 12345 picks the nearest category-103 destination and stores
	 * its index in restdest.
	 */
	public int[] findWay(int startDestnum, int endDestnum) {
		Destination startDest = destinations[startDestnum];
		int startnode;
		if (startDest.graf_nodes.length > 1) {
			startnode = startDest.main_node;
		} else {
			startnode = startDest.graf_nodes[0];
		}

		boolean[] mark = new boolean[grafNodes.length];
		int[] parent = new int[grafNodes.length];
		int[] q = new int[grafNodes.length];
		int[] toheapptr = new int[grafNodes.length];
		int[] heap = new int[grafNodes.length];
		int heapsize = grafNodes.length;
		for (int i = 0; i < grafNodes.length; i++) {
			// 9999999 stands in for infinity. Unreachable nodes keep this value.
			q[i] = 9999999;
			// The heap starts as the identity order. Every distance is equal, so this is already a
			// valid heap, and decreasekey then lifts the start node to the root.
			toheapptr[i] = i;
			heap[i] = i;
		}
		decreasekey(q, toheapptr, heap, startnode, 0);
		long t1 = System.currentTimeMillis();
		// -1 marks the root of the parent tree. Both path walks below stop on it.
		parent[startnode] = -1;
		// алгоритм Дейкстры на двоичной куче
		for (int i = 0; i < grafNodes.length; i++) {
			// Extract the minimum: swap the root with the last slot, shrink the heap and sift
			// down. The removed node stays past heapsize with a matching toheapptr.
			int v = heap[0];
			int tmp = heap[0];
			heap[0] = heap[heapsize - 1];
			heap[heapsize - 1] = tmp;
			toheapptr[heap[0]] = 0;
			toheapptr[heap[heapsize - 1]] = heapsize - 1;
			heapsize--;
			movedown(q, toheapptr, heap, 0, heapsize);
			mark[v] = true;
			for (int j = 0; j < grafNodes[v].linked.length; j++) {
				int u = grafNodes[v].linked[j];
				// Relax the edge v-u when going through v gives a shorter distance to u.
				if (q[u] > q[v] + grafNodes[v].linkLength[j]) {
					decreasekey(q, toheapptr, heap, u, q[v] + grafNodes[v].linkLength[j]);
					parent[u] = v;
				}
			}
		}
		long t2 = System.currentTimeMillis();
		Log.d("PERF", "" + (t2 - t1));

		// We need to restore the path!
		int endNode = -1;

		if (endDestnum == 12345) {
			// выбираем ближайший пункт назначения категории 103
			int indx = -1;

			for (int i = 0; i < destinations.length; i++) {
				if (destinations[i].cattype == 103) {

					int node;
					if (destinations[i].graf_nodes.length > 1) {
						node = destinations[i].main_node;
					} else {
						node = destinations[i].graf_nodes[0];
					}
					int bestNode = 0;
					if (indx != -1) {
						if (destinations[indx].graf_nodes.length > 1) {
							bestNode = destinations[indx].main_node;
						} else {
							bestNode = destinations[indx].graf_nodes[0];
						}
					}

					// Compare by the distance of each destination's representative node. On a tie
					// the earlier destination is kept.
					if (indx == -1 || q[bestNode] > q[node]) {
						indx = i;
					}

				}
			}
			endDestnum = indx;
			restdest = endDestnum;
		}

		Destination endDest = destinations[endDestnum];

		// The end node is whichever node of the end destination is closest to the start. A node
		// that cannot be reached is never chosen, so with none reachable endNode stays -1 and
		// parent[endNode] throws, which the route setters show as "no way".
		for (int i = 0; i < endDest.graf_nodes.length; i++) {

			if (q[endDest.graf_nodes[i]] < 9999999 && (endNode == -1 || q[endDest.graf_nodes[i]] < q[endNode])) {
				endNode = endDest.graf_nodes[i];
			}
		}

		int tmp = endNode;
		int curcnt = 0;
		// First pass only counts steps back along parent until the root or any node of the start
		// destination, so res can be sized to curcnt + 1. For the path s-a-b-e it counts 3, giving
		// length 4.
		while (parent[tmp] != -1) {

			boolean atStart = false;

			for (int j = 0; j < startDest.graf_nodes.length; j++) {

				if (startDest.graf_nodes[j] == tmp) {
					atStart = true;
					break;
				} else if (startDest.main_node == tmp) {
					atStart = true;
					break;
				}

			}
			if (atStart) {
				break;
			}

			curcnt++;
			tmp = parent[tmp];
		}

		int[] res = new int[curcnt + 1];
		tmp = endNode;
		curcnt = res.length;
		// Second pass fills res from the back: for s-a-b-e, res[3]=e, res[2]=b, res[1]=a.
		while (parent[tmp] != -1) {

			boolean atStart = false;

			for (int j = 0; j < startDest.graf_nodes.length; j++) {

				if (startDest.graf_nodes[j] == tmp) {
					atStart = true;
					break;
				} else if (startDest.main_node == tmp) {
					atStart = true;
					break;
				}

			}

			res[curcnt - 1] = tmp;

			if (atStart) {

				break;
			}

			curcnt--;
			tmp = parent[tmp];
		}

		// Slot 0 always holds the start node, whatever node the walk stopped at.
		res[0] = startnode;

		// поиск связи между соседними вершинами пути (результат не используется)
		for (int i = 0; i < res.length - 1; i++) {
			for (int j = 0; j < grafNodes[res[i]].linked.length; j++) {
				if (grafNodes[res[i]].linked[j] == res[i + 1]) {
					break;
				}
			}

		}

		// оставляем только вершины, в которых путь поворачивает или меняет этаж
		boolean need[] = new boolean[res.length];
		// Both endpoints are always kept.
		need[0] = true;
		need[res.length - 1] = true;

		int cur = 1;
		int last = 0;
		while (cur < res.length - 1) {
			while (true) {
				mPoint a = new mPoint(grafNodes[res[last]].x, grafNodes[res[last]].y);
				mPoint b = new mPoint(grafNodes[res[cur]].x, grafNodes[res[cur]].y);
				mPoint c = new mPoint(grafNodes[res[cur + 1]].x, grafNodes[res[cur + 1]].y);

				// Coincident points on one floor give no direction, so the middle point is skipped.
				if ((a.Equal(b) || c.Equal(b))
						&& grafNodes[res[last]].floor == grafNodes[res[cur]].floor
						&& grafNodes[res[cur]].floor == grafNodes[res[cur + 1]].floor) {

					cur++;
					// Stop before the last node, so that cur + 1 stays in range.
					if (cur >= res.length - 2) {
						break;
					}
					continue;
				}
				mVector ox = new mVector(b, a);
				mVector oy = new mVector(c, b);
				ox.Norm();
				oy.Norm();
				// Dot product of unit vectors is the cosine of the turn angle. Values of 0.99 or
				// more, about 8 degrees or less, count as straight and the node is dropped.
				double result = ox.Scal(oy);
				if (grafNodes[res[last]].floor != grafNodes[res[cur]].floor
						|| grafNodes[res[cur]].floor != grafNodes[res[cur + 1]].floor) {
					// A floor change forces a value under 0.99, so that node is always kept.
					result = 0.98;
				}

				if (result < 0.99) {
					break;
				} else {
					cur++;
					if (cur >= res.length - 2) {
						break;
					}

				}
			}

			need[cur] = true;
			cur++;
			last = cur - 1;

		}

		int cnt = 0;
		for (int i = 0; i < need.length; i++) {
			if (need[i]) {
				cnt++;
			}

		}

		int[] path = res;
		res = new int[cnt];
		curcnt = 0;
		for (int i = 0; i < need.length; i++) {
			if (need[i]) {
				res[curcnt++] = path[i];
			}
		}

		// поиск связи между соседними вершинами пути (результат не используется)
		for (int i = 0; i < res.length - 1; i++) {
			for (int j = 0; j < grafNodes[res[i]].linked.length; j++) {
				if (grafNodes[res[i]].linked[j] == res[i + 1]) {
					break;
				}
			}

		}

		return res;
	}

}
