#!/usr/bin/python3
"""Stand-in for the app's backend (HttpManager's BASE_URL .../doctool), which can't be had.

Serves on 127.0.0.1 the endpoints HttpManager calls, under /doctool/api/..., and the converted
files under /doctool_static/... (BASE_DOWNLOAD_URL). All calls are POST except the downloads.
  /usr/bin/python3 server.py [port] [data-dir]     (or env DOCTOOL_PORT, default 8765;
                                                   DOCTOOL_DATA, default a new temp dir)
  Setting taken at start from the environment: DOCTOOL_SYSTEMAUTOLOGIN (the config
  "systemautologin", "true" unless set; "false" has the app ask for a login). "ischarge" stays on.
- Sign-in is a plain stand-in: users, orders and tasks are kept in <data-dir>/db.json; the token
  is header.payload.signature with a base64 JSON payload carrying "exp" (seconds). A guest
  /api/register creates user <deviceid> with password MD5(deviceid + apppackage), upper-case hex.
- Billing answers unpaid: orders are created but never paid, so every user has no products and
  the non-VIP limits (file size, page count) apply. Products and the recovery-history notices come
  from products.json and recoverhistory.json beside this file.
- Conversions are real, run one at a time in a background thread and handed on to Debian
  packages (apt-packages.txt): LibreOffice headless, poppler-utils, tesseract-ocr (chi_sim),
  python3-pypdf + python3-reportlab for the watermark, python3-pil for image -> PDF/TIFF.
- translate: no served package translates; the texts come back unchanged, marked "[未翻译]".
"""
import base64, csv, hashlib, hmac, html, io, json, os, queue, re, secrets, shutil, subprocess, sys
import tempfile, threading, time, traceback, urllib.parse, uuid, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PORT = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("DOCTOOL_PORT", "8765"))
DATA = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else os.environ.get("DOCTOOL_DATA") or tempfile.mkdtemp(prefix="doctool-"))
STATIC = os.path.join(DATA, "static")
FONT = "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"
MAX_FILE_SIZE, NO_VIP_MAX_FILE_SIZE, NO_VIP_MAX_PAGE_COUNT = 50, 5, 5  # MB, MB, pages
TOKEN_DAYS = 30
TYPE_ZIXUN, TYPE_DOC_CONVERT_VIP = 1, 2  # ProductTypeEnum typeno
# "ischarge" stays on: the purchase checks stay in force
CONFIGS = {"ischarge": "true",
           "systemautologin": os.environ.get("DOCTOOL_SYSTEMAUTOLOGIN", "true"),
           "APP_DOWNLOAD_URL": "https://api.appserver.example/doctool_static/app.apk"}

WORD, EXCEL, PPT, PDF = ["doc", "docx"], ["xls", "xlsx"], ["ppt", "pptx"], ["pdf"]
# ability -> (source extensions, target extension): AbilityEnum names and extensions; images come zipped
ABILITIES = {
    "WORD_TO_PDF": (WORD, ".pdf"), "EXCEL_TO_PDF": (EXCEL, ".pdf"), "PPT_TO_PDF": (PPT, ".pdf"),
    "IMAGE_TO_PDF": (["zip"], ".pdf"), "PDF_TO_WORD": (PDF, ".docx"), "PDF_TO_EXCEL": (PDF, ".xlsx"),
    "PDF_TO_PPT": (PDF, ".pptx"), "PDF_TO_IMAGE": (PDF, ".zip"), "PDF_TO_TIFF": (PDF, ".tiff"),
    "WORD_TO_IMAGE": (WORD, ".zip"), "EXCEL_TO_IMAGE": (EXCEL, ".zip"), "PPT_TO_IMAGE": (PPT, ".zip"),
    "PDF_ADD_WATER": (PDF, ".pdf"), "OCR_COMMON": (["zip"], ".txt"),
}
FILTERS = {".pdf": "pdf", ".docx": "docx:MS Word 2007 XML", ".xlsx": "xlsx:Calc MS Excel 2007 XML",
           ".pptx": "pptx:Impress MS PowerPoint 2007 XML"}

lock, office_lock, jobs = threading.RLock(), threading.Lock(), queue.Queue()


def load_db():
    path = os.path.join(DATA, "db.json")
    if os.path.exists(path):
        with open(path, encoding="utf-8") as f:
            return json.load(f)
    return {"secret": secrets.token_hex(32), "users": {}, "orders": {}, "tasks": {}, "nextTaskId": 1}


def save_db():
    with lock:
        with open(os.path.join(DATA, "db.json.tmp"), "w", encoding="utf-8") as f:
            json.dump(db, f, ensure_ascii=False)
        os.replace(os.path.join(DATA, "db.json.tmp"), os.path.join(DATA, "db.json"))


def read_data(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return json.load(f)


def ok(data=None):
    return {"code": "0", "message": "ok", "data": data}


def fail(message, code="1"):
    return {"code": code, "message": message}


def now_ms():
    return int(time.time() * 1000)


def b64(obj):
    return base64.b64encode(json.dumps(obj, separators=(",", ":")).encode()).decode()


def sign(text):
    return base64.b64encode(hmac.new(db["secret"].encode(), text.encode(), hashlib.sha256).digest()).decode()


def make_token(username):
    head = b64({"alg": "HS256", "typ": "JWT"}) + "." + b64({"sub": username, "iss": "doctool", "exp": int(time.time()) + TOKEN_DAYS * 86400})
    return head + "." + sign(head)


def token_user(token):
    parts = (token or "").split(".")
    if len(parts) != 3 or not hmac.compare_digest(sign(parts[0] + "." + parts[1]), parts[2]):
        return None
    body = json.loads(base64.b64decode(parts[1]))
    return body["sub"] if body["exp"] > time.time() and body["sub"] in db["users"] else None


def pw_hash(salt, password):
    return hashlib.sha256((salt + password).encode()).hexdigest()


def add_user(username, password, p):
    salt = secrets.token_hex(8)
    db["users"][username] = {"salt": salt, "hash": pw_hash(salt, password), "deviceid": p.get("deviceid", ""), "createTime": now_ms()}
    save_db()


def check_password(username, password):
    u = db["users"].get(username)
    return u is not None and hmac.compare_digest(u["hash"], pw_hash(u["salt"], password))


def vip_info():
    return {"vip": False, "starttime": "", "endtime": "", "vipname": "", "viptypeno": 0, "canViewChat": False,
            "canExportChat": False, "canRecoverImage": False, "canRecoverVideo": False,
            "canRecoverVoice": False, "canRecoverFile": False}


# ---- endpoints: each takes (form fields, uploaded files, user or None) and returns the JSON reply

def api_configs(p, f, user):
    return ok(CONFIGS)


def api_register(p, f, user):
    deviceid = p.get("deviceid", "")
    if not deviceid:
        return fail("缺少设备标识")
    with lock:
        if deviceid not in db["users"]:
            add_user(deviceid, hashlib.md5((deviceid + p.get("apppackage", "")).encode()).hexdigest().upper(), p)
    return ok()


def api_register_byuser(p, f, user):
    username, password = p.get("username", "").strip(), p.get("password", "")
    if not username or not password:
        return fail("用户名和密码不能为空")
    with lock:
        if username in db["users"]:
            return fail("用户名已存在")
        add_user(username, password, p)
    return ok()


def api_login(p, f, user):
    username = p.get("username", "")
    if not check_password(username, p.get("password", "")):
        return fail("用户名或密码错误")
    return ok({"username": username, "kefuqq": "", "token": make_token(username), "vipinfo": vip_info(),
               "appUrl": CONFIGS["APP_DOWNLOAD_URL"], "huaweiBackupApkUrl": "",
               "maxFileSize": MAX_FILE_SIZE, "noVipMaxFileSize": NO_VIP_MAX_FILE_SIZE,
               "noVipMaxPageCount": NO_VIP_MAX_PAGE_COUNT, "userProducts": [],
               "packageConfig": {"showOcr": True, "showDoc": True}, "configs": CONFIGS})


def api_delete_user_self(p, f, user):
    if not check_password(user, p.get("password", "")):
        return fail("密码错误")
    with lock:
        del db["users"][user]
        save_db()
    return ok()


def api_viplist(p, f, user):
    return ok([x for x in read_data("products.json") if x["productTypeNo"] == TYPE_DOC_CONVERT_VIP])


def api_productlist(p, f, user):
    return ok([x for x in read_data("products.json") if str(x["productTypeNo"]) == p.get("producttypeno")])


def api_zixuninfo(p, f, user):
    return ok(next(x for x in read_data("products.json") if x["productTypeNo"] == TYPE_ZIXUN))


def api_pay(p, f, user):
    product = next((x for x in read_data("products.json") if x["productSku"] == p.get("productsku")), None)
    if product is None:
        return fail("商品不存在")
    order_no = time.strftime("%Y%m%d%H%M%S") + secrets.token_hex(4)
    order = {"payorderno": order_no, "username": user, "productSku": product["productSku"],
             "contactphone": p.get("contactphone", ""), "payplatformno": p.get("payplatformno", ""),
             "totalAmount": product["currentprice"], "payState": 8000, "createTime": now_ms()}
    with lock:
        db["orders"][order_no] = order
        save_db()
    payorder = urllib.parse.urlencode({"out_trade_no": order_no, "subject": product["name"], "total_amount": product["currentprice"]})
    return ok({"payorderno": order_no, "payorder": payorder})


def api_order_status(p, f, user):
    order = db["orders"].get(p.get("payorderno", ""))
    if order is None or order["username"] != user:
        return fail("订单不存在")
    return ok({"payorderno": order["payorderno"], "payState": order["payState"], "productSku": order["productSku"]})


def api_user_product(p, f, user):
    return ok([])


def api_vipinfo(p, f, user):
    return ok(vip_info())


def api_recoverhistory(p, f, user):
    return ok([{"time": now_ms() - r["minutesAgo"] * 60000, "contactPhone": r["contactPhone"], "recoverDesc": r["recoverDesc"]}
               for r in read_data("recoverhistory.json")])


def api_upload_task(p, f, user):
    ability = p.get("ability", "")
    if ability not in ABILITIES:
        return fail("不支持的转换类型")
    if "file" not in f:
        return fail("请选择文件")
    filename, content = f["file"]
    srcs, target = ABILITIES[ability]
    ext = os.path.splitext(filename)[1].lower().lstrip(".")
    if ext not in srcs:
        return fail("文件类型不支持,请选择" + "/".join(srcs) + "文件")
    if len(content) > MAX_FILE_SIZE * 1024 * 1024:
        return fail("非常抱歉，目前最大只能转换%dMB以内的文件" % MAX_FILE_SIZE)
    if len(content) > NO_VIP_MAX_FILE_SIZE * 1024 * 1024:
        return fail("非会员只能转换%dMB以内的文件" % NO_VIP_MAX_FILE_SIZE)
    with lock:
        tid = db["nextTaskId"]
        db["nextTaskId"] = tid + 1
        work = os.path.join(DATA, "work", str(tid))
        os.makedirs(work)
        src = os.path.join(work, "in." + ext)
        with open(src, "wb") as out:
            out.write(content)
        task = {"id": tid, "username": user, "filename": filename, "targetPath": "task/%d/%d%s" % (tid, tid, target),
                "ability": ability, "status": "NEW_TASK", "createTime": now_ms(), "convertTime": 0,
                "downloadTime": 0, "fileSize": len(content)}
        db["tasks"][str(tid)] = task
        params = {k: p[k] for k in p if k in ("zipItemOrder", "fontColorR", "fontColorG", "fontColorB", "textSize",
                  "horizontalSpace", "verticalSpace", "margin", "opacity", "rotate", "alignment", "content")}
        save_db()
    jobs.put((tid, src, params))
    return ok(task)


def api_task_status(p, f, user):
    ids = [i for i in p.get("taskIds", "").split(",") if i]
    return ok([db["tasks"][i] for i in ids if i in db["tasks"] and db["tasks"][i]["username"] == user])


def export(p, target):
    content = p.get("content", "")
    if not content.strip():
        return fail("内容为空")
    rel = "export/%s/%s%s" % (uuid.uuid4().hex, time.strftime("%Y%m%d%H%M%S"), target)
    work = tempfile.mkdtemp(dir=DATA)
    try:
        src = os.path.join(work, "text.txt")
        with open(src, "w", encoding="utf-8") as out:
            out.write(content)
        result = office(src, target, work, "Text (encoded):UTF8")
        os.makedirs(os.path.dirname(os.path.join(STATIC, rel)))
        shutil.move(result, os.path.join(STATIC, rel))
    finally:
        shutil.rmtree(work, ignore_errors=True)
    return ok(rel)


def api_export_word(p, f, user):
    return export(p, ".docx")


def api_export_pdf(p, f, user):
    return export(p, ".pdf")


def api_translate(p, f, user):
    texts = json.loads(p.get("content", "[]"))
    return {"code": "0", "message": "翻译服务不可用，原文未翻译", "data": ["[未翻译] " + t for t in texts]}


def api_feedback(p, f, user):
    with lock, open(os.path.join(DATA, "feedback.jsonl"), "a", encoding="utf-8") as out:
        out.write(json.dumps(dict(p, username=user, time=now_ms()), ensure_ascii=False) + "\n")
    return ok()


ROUTES = {"configs": api_configs, "login": api_login, "register": api_register,
          "register_byuser": api_register_byuser, "delete_user_self": api_delete_user_self,
          "viplist": api_viplist, "productlist/v2": api_productlist, "pay": api_pay,
          "order_status": api_order_status, "vipinfo": api_vipinfo, "zixuninfo": api_zixuninfo,
          "user_product": api_user_product, "recoverhistory": api_recoverhistory,
          "upload_task": api_upload_task, "task_status": api_task_status, "export_word": api_export_word,
          "export_pdf": api_export_pdf, "translate": api_translate, "feedback": api_feedback}
NO_TOKEN = {"configs", "login", "register", "register_byuser", "feedback"}


# ---- conversions

def run(*args):
    subprocess.run(args, check=True, stdout=subprocess.PIPE, stderr=subprocess.PIPE, timeout=600)


def office(src, target, outdir, infilter=None):
    """Converts src with LibreOffice into outdir; returns the result path."""
    args = ["soffice", "--headless", "--norestore", "-env:UserInstallation=file://" + os.path.join(DATA, "lo-profile")]
    if infilter:
        args.append("--infilter=" + infilter)
    with office_lock:
        run(*args, "--convert-to", FILTERS[target], "--outdir", outdir, src)
    result = os.path.join(outdir, os.path.splitext(os.path.basename(src))[0] + target)
    if not os.path.exists(result):
        raise RuntimeError("LibreOffice made no " + target)
    return result


def first_pages(pdf, work):
    from pypdf import PdfReader, PdfWriter
    reader = PdfReader(pdf)
    if len(reader.pages) <= NO_VIP_MAX_PAGE_COUNT:
        return pdf
    writer = PdfWriter()
    for page in reader.pages[:NO_VIP_MAX_PAGE_COUNT]:
        writer.add_page(page)
    out = os.path.join(work, "limited.pdf")
    with open(out, "wb") as fo:
        writer.write(fo)
    return out


def render(pdf, work, fmt):
    run("pdftoppm", "-" + fmt, "-r", "110", "-l", str(NO_VIP_MAX_PAGE_COUNT), pdf, os.path.join(work, "page"))
    pages = [n for n in os.listdir(work) if n.startswith("page-")]
    return [os.path.join(work, n) for n in sorted(pages, key=lambda n: int(re.findall(r"\d+", n)[-1]))]


def zip_items(src, work, order):
    """Unzips the uploaded images; returns their paths in zipItemOrder order, the rest in zip order."""
    with zipfile.ZipFile(src) as z:
        names = [n for n in z.namelist() if not n.endswith("/")]
        z.extractall(os.path.join(work, "items"))
    order = json.loads(order) if order else []
    rank = {n: order.index(os.path.basename(n)) if os.path.basename(n) in order else len(order) + i for i, n in enumerate(names)}
    return [os.path.join(work, "items", n) for n in sorted(names, key=rank.get)][:NO_VIP_MAX_PAGE_COUNT]


def watermark(pdf, out, p):
    from pypdf import PdfReader, PdfWriter
    from reportlab.pdfbase import pdfmetrics
    from reportlab.pdfbase.ttfonts import TTFont
    from reportlab.pdfgen import canvas
    font = "WenQuanYiMicroHei"
    pdfmetrics.registerFont(TTFont(font, FONT))
    text, size = p.get("content", ""), float(p.get("textSize", "20"))
    hs, vs, margin = float(p.get("horizontalSpace", "50")), float(p.get("verticalSpace", "100")), float(p.get("margin", "10"))
    rotate, align = float(p.get("rotate", "30")), p.get("alignment", "FULL_PAGE")
    tw = pdfmetrics.stringWidth(text, font, size)
    stamps = {}

    def stamp(w, h):
        buf = io.BytesIO()
        c = canvas.Canvas(buf, pagesize=(w, h))
        c.setFont(font, size)
        c.setFillColorRGB(int(p.get("fontColorR", "255")) / 255, int(p.get("fontColorG", "0")) / 255, int(p.get("fontColorB", "0")) / 255)
        c.setFillAlpha(float(p.get("opacity", "0.5")))
        if align == "FULL_PAGE":
            spots = [(x, y) for y in frange(margin + size, h - margin, size + vs) for x in frange(margin, w - margin, tw + hs)]
        else:
            x = margin if "LEFT" in align else w - margin - tw if "RIGHT" in align else (w - tw) / 2
            y = h - margin - size if "TOP" in align else margin if "BOTTOM" in align else (h - size) / 2
            spots = [(x, y)]
        for x, y in spots:
            c.saveState()
            c.translate(x + tw / 2, y + size / 2)
            c.rotate(rotate)
            c.drawString(-tw / 2, -size / 2, text)
            c.restoreState()
        c.save()
        return PdfReader(buf).pages[0]

    writer = PdfWriter()
    for page in PdfReader(pdf).pages:
        size_key = (float(page.mediabox.width), float(page.mediabox.height))
        if size_key not in stamps:
            stamps[size_key] = stamp(*size_key)
        page.merge_page(stamps[size_key])
        writer.add_page(page)
    with open(out, "wb") as fo:
        writer.write(fo)


def frange(start, stop, step):
    while start < stop:
        yield start
        start += max(step, 1)


def pdf_to_excel(pdf, work, out):
    run("pdftotext", "-layout", "-enc", "UTF-8", "-l", str(NO_VIP_MAX_PAGE_COUNT), pdf, os.path.join(work, "text.txt"))
    with open(os.path.join(work, "text.txt"), encoding="utf-8") as fi, open(os.path.join(work, "table.csv"), "w", encoding="utf-8", newline="") as fo:
        csv.writer(fo).writerows(re.split(r"\s{2,}", line.strip()) for line in fi.read().replace("\f", "\n").splitlines())
    shutil.move(office(os.path.join(work, "table.csv"), ".xlsx", work, "CSV:44,34,76,1"), out)


def pdf_to_word(pdf, work, out):
    run("pdftotext", "-enc", "UTF-8", pdf, os.path.join(work, "text.txt"))
    with open(os.path.join(work, "text.txt"), encoding="utf-8") as fi, open(os.path.join(work, "text.html"), "w", encoding="utf-8") as fo:
        fo.write('<html><head><meta charset="utf-8"></head><body>')
        for i, page in enumerate(fi.read().split("\f")[:-1]):
            paras = [x for x in page.split("\n\n") if x.strip()] or [""]
            for j, para in enumerate(paras):
                fo.write('<p style="page-break-before: always">' if i and not j else "<p>")
                fo.write(html.escape(para.strip()).replace("\n", "<br>") + "</p>")
        fo.write("</body></html>")
    shutil.move(office(os.path.join(work, "text.html"), ".docx", work, "HTML (StarWriter)"), out)


def convert(ability, src, work, out, p):
    from PIL import Image
    target = ABILITIES[ability][1]
    if ability == "IMAGE_TO_PDF":
        images = [Image.open(i).convert("RGB") for i in zip_items(src, work, p.get("zipItemOrder"))]
        images[0].save(out, "PDF", save_all=True, append_images=images[1:], resolution=100.0)
        return
    if ability == "OCR_COMMON":
        texts = [subprocess.run(["tesseract", i, "stdout", "-l", "chi_sim+eng", "--psm", "4"], check=True, stdout=subprocess.PIPE,
                                stderr=subprocess.PIPE, timeout=600).stdout.decode("utf-8").strip()
                 for i in zip_items(src, work, p.get("zipItemOrder"))]
        with open(out, "w", encoding="utf-8") as fo:
            fo.write("\n\n".join(texts) + "\n")
        return
    pdf = src if src.endswith(".pdf") else office(src, ".pdf", work)
    pdf = first_pages(pdf, work)
    if ability == "PDF_ADD_WATER":
        watermark(pdf, out, p)
    elif target == ".pdf":
        shutil.move(pdf, out)
    elif target == ".zip":
        with zipfile.ZipFile(out, "w") as z:
            for i, page in enumerate(render(pdf, work, "jpeg")):
                z.write(page, "%d.jpg" % (i + 1))
    elif ability == "PDF_TO_TIFF":
        pages = [Image.open(i) for i in render(pdf, work, "png")]
        pages[0].save(out, "TIFF", save_all=True, append_images=pages[1:], compression="tiff_lzw")
    elif ability == "PDF_TO_EXCEL":
        pdf_to_excel(pdf, work, out)
    elif ability == "PDF_TO_WORD":
        pdf_to_word(pdf, work, out)
    else:
        shutil.move(office(pdf, target, os.path.join(work, "out"), "impress_pdf_import"), out)


def set_task(tid, **values):
    with lock:
        db["tasks"][str(tid)].update(values)
        save_db()


def worker():
    while True:
        tid, src, params = jobs.get()
        task = db["tasks"][str(tid)]
        set_task(tid, status="RUNNING")
        out = os.path.join(STATIC, task["targetPath"])
        try:
            os.makedirs(os.path.dirname(out), exist_ok=True)
            convert(task["ability"], src, os.path.dirname(src), out + ".part", params)
            os.replace(out + ".part", out)
            set_task(tid, status="CONVERTED", convertTime=now_ms(), fileSize=os.path.getsize(out))
        except Exception:
            traceback.print_exc()
            set_task(tid, status="CONVERT_FAILED", convertTime=now_ms())
        finally:
            shutil.rmtree(os.path.dirname(src), ignore_errors=True)


# ---- HTTP

def parse_multipart(ctype, body):
    boundary = re.search(r'boundary="?([^";]+)"?', ctype).group(1).encode()
    fields, files = {}, {}
    for part in body.split(b"--" + boundary)[1:-1]:
        head, _, value = part[2:-2].partition(b"\r\n\r\n")
        disp = head.decode("utf-8")
        name = re.search(r'name="([^"]*)"', disp).group(1)
        filename = re.search(r'filename="([^"]*)"', disp)
        if filename:
            files[name] = (urllib.parse.unquote(filename.group(1)), value)
        else:
            fields[name] = value.decode("utf-8")
    return fields, files


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        path = urllib.parse.urlparse(self.path).path
        route = ROUTES.get(path[len("/doctool/api/"):]) if path.startswith("/doctool/api/") else None
        if route is None:
            return self.reply(404, b"not found", "text/plain")
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/form-data"):
            fields, files = parse_multipart(ctype, body)
        else:
            fields, files = {k: v[-1] for k, v in urllib.parse.parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}, {}
        name = path[len("/doctool/api/"):]
        user = token_user(fields.get("token"))
        if name not in NO_TOKEN and user is None:
            result = fail("登录已过期,请重新登录", "401")
        else:
            try:
                result = route(fields, files, user)
            except Exception as e:
                traceback.print_exc()
                result = fail("服务器错误: %s" % e, "500")
        self.reply(200, json.dumps(result, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        path = urllib.parse.unquote(urllib.parse.urlparse(self.path).path)
        file = os.path.normpath(os.path.join(STATIC, path[len("/doctool_static/"):]))
        if not path.startswith("/doctool_static/") or not file.startswith(STATIC + os.sep) or not os.path.isfile(file):
            return self.reply(404, b"not found", "text/plain")
        with open(file, "rb") as fi:
            self.reply(200, fi.read(), "application/octet-stream")


if __name__ == "__main__":
    os.makedirs(STATIC, exist_ok=True)
    db = load_db()
    for t in db["tasks"].values():
        if t["status"] in ("NEW_TASK", "RUNNING"):
            t["status"] = "CONVERT_FAILED"
    save_db()
    threading.Thread(target=worker, daemon=True).start()
    print("doctool stand-in on http://127.0.0.1:%d/doctool (downloads /doctool_static/), data %s" % (PORT, DATA), flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
