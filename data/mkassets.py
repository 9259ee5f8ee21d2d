#!/usr/bin/env python3
"""Builds the data zips that the app unpacks at first start.

    python3 data/mkassets.py                      # assets/M3G352LQLC{en,ru}-android-1.1.0-debug.mp3
    python3 data/mkassets.py --timer N --out DIR  # the same zips with bin/TIMER = N, in DIR

Each zip unpacks (with no top folder) into <maps dir>/M3G352LQLC<lang>/:
    bin/      TIMER, levels.nml, project_pallete.sty, graf.nmg, destinations.nmd, strings.nms,
              floor1.nmf, floor2.nmf, icons.png + icons.nmi (map, read by com.symetix.model.MapData)
    data/     db.<lang> (from schema.sql + db.<lang>.sql), html/, icons/, ads/
    buyads.html
Python 3 standard library only.
"""
import argparse
import os
import sqlite3
import struct
import tempfile
import zipfile
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
BUNDLED_TIMER = 1347004614487  # DEEngActivity.INNERMAPTIMESTAMP: re-unpack when TIMER is older
ZIP_NAME = 'M3G352LQLC%s-android-1.1.0-debug.mp3'
LANGS = ('en', 'ru')

# ---------------------------------------------------------------- binary writers
# Big-endian, as com.symetix.io.basictypes.DataReader reads them.


def s16(v):
    return struct.pack('>h', v)


def i32(v):
    return struct.pack('>i', v)


def byte(v):
    return struct.pack('>b', v)


def text(s):  # short UTF-8 byte length, then the bytes
    b = s.encode('utf-8')
    return s16(len(b)) + b


def rgba(r, g, b, a=255):
    return bytes((r, g, b, a))


END = s16(0)  # block end checked by DataValidator.validateBlockEnd


def sized(body):  # every file starts with an int the reader uses as its buffer size
    return i32(len(body)) + body


def points(pts):
    return s16(len(pts)) + b''.join(s16(x) + s16(y) for x, y in pts)


def rect(x0, y0, x1, y1):
    return [(x0, y0), (x1, y0), (x1, y1), (x0, y1)]


# ---------------------------------------------------------------- the map
W, H = 1000, 600  # every floor: 1000 x 600 map units
FLOORS = [  # file name (bin/<file>.nmf), name per language
    ('floor1', {'en': 'Level 1', 'ru': 'Этаж 1'}),
    ('floor2', {'en': 'Level 2', 'ru': 'Этаж 2'}),
]
STAIRS_AREA = (780, 250, 900, 350)  # same place on both floors

# Routing graph: (floor, x, y, type). The reader ignores type (0 walkway, 1 stand, 2 stairs);
# a floor change is simply an edge between nodes on different floors.
# Node 0 is the entrance, a dead end owned by no stand, and the two stair nodes are 10 units
# apart: the first commit's findWay cut routes at node 0 (main_node defaulted to 0) and dropped
# a route node with the same x,y as the next one even across floors; this layout avoids both.
NODES = [
    (0, 60, 300, 0),                                          # 0 entrance, level 1
    (0, 190, 300, 0), (0, 410, 300, 0), (0, 630, 300, 0), (0, 840, 300, 0),  # 1-4 aisle
    (0, 880, 300, 2),                                         # 5 stairs, level 1
    (1, 870, 300, 2),                                         # 6 stairs, level 2
    (1, 410, 300, 0), (1, 190, 300, 0),                       # 7-8 aisle, level 2
]
EDGES = [(0, 1), (1, 2), (2, 3), (3, 4), (4, 5), (5, 6), (6, 7), (7, 8)]
STAIRS_LENGTH = 60  # edge 5-6

# Stands = map destinations, in destination order (index = pavilions.dest_id):
# code, floor, rectangle, aisle node the stand's own node links to.
STANDS = [
    ('A1', 0, (100, 100, 280, 250), 1), ('A2', 0, (320, 100, 500, 250), 2),
    ('A3', 0, (540, 100, 720, 250), 3), ('A4', 0, (100, 350, 280, 500), 1),
    ('A5', 0, (320, 350, 500, 500), 2), ('A6', 0, (540, 350, 720, 500), 3),
    ('B1', 1, (100, 100, 280, 250), 8), ('B2', 1, (320, 100, 500, 250), 7),
    ('B3', 1, (100, 350, 280, 500), 8), ('B4', 1, (320, 350, 500, 500), 7),
]
STAND_NAME = {'en': 'Stand %s', 'ru': 'Стенд %s'}


def stand_nodes():
    """Appends one node per stand (at the stand's aisle side) and its edge; returns node ids."""
    nodes, edges, ids = list(NODES), list(EDGES), []
    for code, floor, (x0, y0, x1, y1), aisle in STANDS:
        y = y1 if y1 < 300 else y0
        ids.append(len(nodes))
        edges.append((len(nodes), aisle))
        nodes.append((floor, (x0 + x1) // 2, y, 1))
    return nodes, edges, ids


# Styles (project_pallete.sty). Polygon style: strength, fill/stroke for normal, selected,
# highlighted. At most 15 distinct stroke colours over polygon and line styles.
GREY, DARK = rgba(150, 150, 150), rgba(110, 110, 110)
POLY_STYLES = [
    (100, rgba(235, 235, 228), GREY, rgba(235, 235, 228), GREY, rgba(235, 235, 228), GREY),  # 0 hall
    (150, rgba(170, 200, 235), rgba(40, 80, 140), rgba(255, 170, 60), rgba(200, 100, 0),
     rgba(255, 230, 120), rgba(200, 160, 0)),                                                 # 1 stand
    (100, rgba(205, 205, 205), DARK, rgba(205, 205, 205), DARK, rgba(205, 205, 205), DARK),  # 2 stairs
]
LINE_STYLES = [(300, rgba(90, 90, 90))]  # 0 wall
TEXT_STYLES = [(600, 2, 2, 0, 0, rgba(20, 20, 60), rgba(0, 0, 0), rgba(0, 0, 0))]  # size/50 = 12 px
ATLAS = 'icons'  # bin/icons.png + bin/icons.nmi; image name -> x, y, w, h in the png
ATLAS_IMAGES = [('stairs', 0, 0, 32, 32), ('info', 32, 0, 32, 32)]
IMAGE_STYLES = [(ATLAS, 'stairs')]  # 0 stairs: normal, selected and highlighted use one image


def styles_file():
    b = s16(len(POLY_STYLES)) + b''.join(s16(st[0]) + b''.join(st[1:]) for st in POLY_STYLES) + END
    b += s16(len(LINE_STYLES)) + b''.join(s16(w) + c for w, c in LINE_STYLES) + END
    b += s16(len(TEXT_STYLES)) + b''.join(
        b''.join(s16(v) for v in st[:5]) + b''.join(st[5:]) for st in TEXT_STYLES) + END
    b += s16(len(IMAGE_STYLES)) + b''.join(
        (text(f) + text(im)) * 3 for f, im in IMAGE_STYLES)
    return sized(b)


def atlas_info_file():  # <atlas>.nmi: int (ignored), short n, n x (name, x, y, w, h)
    b = i32(0) + s16(len(ATLAS_IMAGES))
    b += b''.join(text(n) + s16(x) + s16(y) + s16(w) + s16(h) for n, x, y, w, h in ATLAS_IMAGES)
    return sized(b)


def atlas_png():
    def pixel(x, y):
        if x < 32:  # stairs: dark steps on light grey
            return (60, 60, 60, 255) if (x // 8 + y // 8) % 2 == 0 and y >= 32 - (x // 8 + 1) * 8 \
                else (220, 220, 220, 255)
        return (40, 110, 200, 255)  # info: blue square
    return png(64, 32, pixel)


def levels_file(lang):
    b = s16(len(FLOORS))
    for f, names in FLOORS:
        b += text(f) + text(names[lang]) + s16(0) + s16(W // 2) + s16(H // 2) + s16(1)
    return sized(b)


def strings_file(lang):
    # 0..n-1: stand codes (pavilion names, map labels); n..2n-1: destination names
    strs = [s[0] for s in STANDS] + [STAND_NAME[lang] % s[0] for s in STANDS]
    return sized(s16(len(strs)) + b''.join(text(s) for s in strs))


def graph_file():
    nodes, edges, _ = stand_nodes()
    links = [[] for _ in nodes]
    for a, b in edges:
        fa, xa, ya, _ = nodes[a]
        fb, xb, yb, _ = nodes[b]
        length = STAIRS_LENGTH if fa != fb else round(((xa - xb) ** 2 + (ya - yb) ** 2) ** 0.5)
        links[a].append((b, length))
        links[b].append((a, length))
    out = s16(len(nodes))
    for (floor, x, y, kind), lk in zip(nodes, links):
        out += s16(floor) + s16(x) + s16(y) + byte(kind) + s16(len(lk))
        out += b''.join(s16(n) + s16(length) for n, length in lk)
    return sized(out)


def floor_contents(floor):
    """Polygons, strokes, lines, icons and texts of one floor; stand polygons/strokes carry the
    destination index. Returns (destination -> polygon index) too."""
    strokes = [(0, 0, -1, rect(50, 50, 950, 550))]                 # style, layer, dest, points
    polygons = [(0, 0, -1, -1, rect(50, 50, 950, 550)),            # style, layer, dest, stroke, pts
                (2, 0, -1, -1, rect(*STAIRS_AREA))]
    lines = [(0, 0, [(50, 50), (950, 50)])]                        # style, layer, points
    icons = [(0, 1, -1, (STAIRS_AREA[0] + STAIRS_AREA[2]) // 2, 300, 4000, 4000)]
    texts, poly_of = [], {}
    for dest, (code, f, r, _) in enumerate(STANDS):
        if f != floor:
            continue
        strokes.append((1, 1, dest, rect(*r)))
        poly_of[dest] = len(polygons)
        polygons.append((1, 1, dest, len(strokes) - 1, rect(*r)))
        x0, y0, x1, y1 = r
        texts.append((0, 1, (x0 + x1) // 2, (y0 + y1) // 2, x1 - x0, y1 - y0, dest))  # string = code
    return strokes, polygons, lines, icons, texts, poly_of


def floor_file(floor):
    strokes, polygons, lines, icons, texts, _ = floor_contents(floor)
    b = text('ANDROID') + s16(1) + byte(0) + byte(0)               # platform, version 1.0.0
    b += i32(W) + i32(H) + rgba(250, 250, 245) + s16(1) + END     # size, background, groups
    b += s16(len(strokes)) + b''.join(
        s16(st) + s16(ly) + s16(d) + points(p) for st, ly, d, p in strokes) + END
    b += s16(len(polygons))
    for st, ly, d, sk, p in polygons:                              # 6 = triangle fan
        b += byte(6) + s16(st) + s16(ly) + s16(d) + (s16(sk) if d >= 0 else b'') + points(p)
    b += END
    b += s16(len(lines)) + b''.join(s16(st) + s16(ly) + points(p) for st, ly, p in lines) + END
    b += s16(len(icons)) + b''.join(
        s16(st) + s16(ly) + s16(d) + s16(x) + s16(y) + byte(1) + byte(0) + s16(w) + s16(h)
        for st, ly, d, x, y, w, h in icons) + END
    b += s16(len(texts)) + b''.join(                               # no line breaks, no pair
        s16(st) + s16(ly) + s16(x) + s16(y) + s16(w) + s16(h) + s16(0) + s16(sid) + s16(0) + s16(-1)
        for st, ly, x, y, w, h, sid in texts) + END
    b += s16(0) + END                                              # quadtree count
    return sized(b)


def destinations_file():
    _, _, node_of = stand_nodes()
    n = len(STANDS)
    b = s16(n)
    for dest, (code, floor, (x0, y0, x1, y1), _) in enumerate(STANDS):
        poly = floor_contents(floor)[5][dest]
        b += s16(floor)
        b += s16(3) + s16(0) + s16(dest) + s16(1) + s16(n + dest) + s16(3) + byte(1)  # params:
        # 0 pavilion name = string <dest>, 1 destination name = string <n+dest>, 3 visible
        b += s16(0)                                                # categories
        b += s16(1) + byte(0) + s16(poly)                          # one object: polygon <poly>
        b += s16((x0 + x1) // 2) + s16((y0 + y1) // 2)
        b += s16(1) + s16(node_of[dest])                           # one node: no main node
    return sized(b)


def map_files(lang):
    files = {
        'levels.nml': levels_file(lang),
        'project_pallete.sty': styles_file(),
        'graf.nmg': graph_file(),
        'destinations.nmd': destinations_file(),
        'strings.nms': strings_file(lang),
        ATLAS + '.png': atlas_png(),
        ATLAS + '.nmi': atlas_info_file(),
    }
    for i, (f, _) in enumerate(FLOORS):
        files[f + '.nmf'] = floor_file(i)
    return files


# ---------------------------------------------------------------- images
def png(w, h, pixel):
    """RGBA PNG; pixel(x, y) -> (r, g, b, a)."""
    raw = b''.join(b'\0' + b''.join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def solid_png(w, h, seed):
    colour = ((seed * 67) % 200 + 40, (seed * 131) % 200 + 40, (seed * 29) % 200 + 40, 255)
    return png(w, h, lambda x, y: colour if 2 <= x < w - 2 and 2 <= y < h - 2 else (255, 255, 255, 255))


# ---------------------------------------------------------------- database and pages
def build_db(lang):
    fd, path = tempfile.mkstemp(suffix='.db')
    os.close(fd)
    os.remove(path)
    try:
        con = sqlite3.connect(path)
        for name in ('schema.sql', 'db.%s.sql' % lang):
            with open(os.path.join(HERE, name), encoding='utf-8') as f:
                con.executescript(f.read())
        con.commit()
        con.execute('VACUUM')
        rows = {
            'companies': con.execute(
                'SELECT c.comp_id, c.name, c.description, c.icon, p.name_id, p.main_name, '
                '(SELECT k.cat_id FROM cat_to_comp k WHERE k.comp_id = c.comp_id), '
                '(SELECT g.name FROM categories g JOIN cat_to_comp k ON g.cat_id = k.cat_id '
                ' WHERE k.comp_id = c.comp_id), '
                '(SELECT s.descr FROM comp_search s WHERE s.comp_id = c.comp_id) '
                'FROM companies c LEFT JOIN pav_to_comp pc ON pc.comp_id = c.comp_id '
                'LEFT JOIN pavilions p ON p.name_id = pc.pav_name_id ORDER BY c.comp_id').fetchall(),
            'events': con.execute(
                "SELECT e.ev_id, e.title, e.description, e.icon, "
                "CASE WHEN e.str_time != '' THEN e.str_time ELSE "
                "strftime('%H:%M', e.start_time, 'unixepoch') || ' - ' || "
                "strftime('%H:%M', e.end_time, 'unixepoch') END, e.day_filter, p.name_id, p.main_name, "
                "(SELECT s.descr FROM event_search s WHERE s.id_ev = e.ev_id) "
                "FROM ev_dates e LEFT JOIN events_to_destination d ON d.event_id = e.ev_id "
                "LEFT JOIN pavilions p ON p.dest_id = d.destination_id ORDER BY e.ev_id").fetchall(),
            'ads': con.execute('SELECT ad_id, image_file FROM ads').fetchall(),
        }
        con.close()
        with open(path, 'rb') as f:
            return f.read(), rows
    finally:
        if os.path.exists(path):
            os.remove(path)


T = {
    'en': dict(stand='Stand', category='Category', fav='Add to favourites', mail='Send by e-mail',
               phone='Phone', web='Web site', time='Time', place='Place',
               info='<h1>Visitor information</h1><p>Open 10:00 - 18:00, 12 and 13 September.</p>'
                    '<p>The entrance is on level 1; stairs lead to level 2.</p>'
                    '<p><a href="file:///local_pavilion/A1">Stand A1 on the map</a></p>',
               about='<h1>About the exhibition</h1><p>International food and drinks trade '
                     'exhibition, 12-13 September.</p><p><a href="file:///outdoor/55.75,37.62">'
                     'How to get there (map)</a></p>',
               buyads='<h1>Advertising</h1><p>Place your banner here: '
                      '<a href="mailto:ads@example.com">ads@example.com</a></p>'),
    'ru': dict(stand='Стенд', category='Раздел', fav='Добавить в избранное', mail='Отправить по почте',
               phone='Телефон', web='Сайт', time='Время', place='Место',
               info='<h1>Информация для посетителей</h1><p>Открыто 10:00 - 18:00, 12 и 13 сентября.</p>'
                    '<p>Вход на этаже 1, лестница ведёт на этаж 2.</p>'
                    '<p><a href="file:///local_pavilion/A1">Стенд A1 на карте</a></p>',
               about='<h1>О выставке</h1><p>Международная выставка продуктов питания и напитков, '
                     '12-13 сентября.</p><p><a href="file:///outdoor/55.75,37.62">'
                     'Как добраться (карта)</a></p>',
               buyads='<h1>Реклама</h1><p>Разместите здесь свой баннер: '
                      '<a href="mailto:ads@example.com">ads@example.com</a></p>'),
}


def page(body):
    return ('<!DOCTYPE html>\n<html><head><meta charset="utf-8"></head><body>\n%s\n</body></html>\n'
            % body).encode('utf-8')


def company_page(t, r):
    comp_id, name, _, _, name_id, main_name, cat_id, cat_name, descr = r
    b = '<h1>%s</h1>\n<p>%s</p>\n' % (name, descr)
    if name_id:
        b += '<p>%s: <a href="file:///local_pavilion/%s">%s</a></p>\n' % (t['stand'], name_id, main_name)
    b += '<p>%s: <a href="file:///local_cat/%d">%s</a></p>\n' % (t['category'], cat_id, cat_name)
    b += '<p><a href="file:///add_to_fav/%d">%s</a></p>\n' % (comp_id, t['fav'])
    b += '<p><a href="file:///send_mail/%d">%s</a></p>\n' % (comp_id, t['mail'])
    b += '<p>%s: <a href="tel:+10000000%03d">+1 0000000%03d</a></p>\n' % (t['phone'], comp_id, comp_id)
    b += '<p>%s: <a href="http://www.example.com/">www.example.com</a></p>' % t['web']
    return page(b)


def event_page(t, r):
    ev_id, title, _, _, time, day, name_id, main_name, descr = r
    b = '<h1>%s</h1>\n<p>%s</p>\n<p>%s: %s, %s</p>\n' % (title, descr, t['time'], day, time)
    if name_id:
        b += '<p>%s: <a href="file:///local_pavilion/%s">%s</a></p>\n' % (t['place'], name_id, main_name)
    b += '<p><a href="file:///ev_add_to_fav/%d">%s</a></p>' % (ev_id, t['fav'])
    return page(b)


# ---------------------------------------------------------------- the zip
def build_zip(lang, timer, out_path):
    db, rows = build_db(lang)
    t = T[lang]
    files = {'bin/TIMER': str(timer).encode('ascii')}
    files.update(('bin/' + k, v) for k, v in map_files(lang).items())
    files['data/db.' + lang] = db
    files['data/html/info.html'] = page(t['info'])
    files['data/html/about.html'] = page(t['about'])
    for r in rows['companies']:
        files['data/html/' + r[2]] = company_page(t, r)
        files['data/icons/' + r[3]] = solid_png(32, 32, r[0])
    for r in rows['events']:
        files['data/html/' + r[2]] = event_page(t, r)
        files['data/icons/' + r[3]] = solid_png(32, 32, 50 + r[0])
    for ad_id, image in rows['ads']:
        files['data/ads/' + image] = solid_png(130, 100, 90 + ad_id)
    files['buyads.html'] = page(t['buyads'])
    with zipfile.ZipFile(out_path, 'w', zipfile.ZIP_DEFLATED) as z:
        for name in sorted(files):
            info = zipfile.ZipInfo(name, date_time=(2012, 9, 7, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            info.external_attr = 0o644 << 16
            z.writestr(info, files[name])
    return len(files)


def main():
    ap = argparse.ArgumentParser(description=__doc__.split('\n')[0])
    ap.add_argument('--timer', type=int, default=BUNDLED_TIMER,
                    help='value written to bin/TIMER (default %d)' % BUNDLED_TIMER)
    ap.add_argument('--out', default=os.path.join(ROOT, 'assets'),
                    help='output directory (default: assets/ of the project)')
    a = ap.parse_args()
    os.makedirs(a.out, exist_ok=True)
    for lang in LANGS:
        path = os.path.join(a.out, ZIP_NAME % lang)
        n = build_zip(lang, a.timer, path)
        print('%s: %d files, TIMER %d' % (path, n, a.timer))


if __name__ == '__main__':
    main()
